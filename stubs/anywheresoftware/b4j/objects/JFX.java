// Stand-in for the runtime's JFX: main.java only holds one.
package anywheresoftware.b4j.objects;

public class JFX {
}
