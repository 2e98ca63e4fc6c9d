// Stand-in for the runtime's ButtonWrapper.
package anywheresoftware.b4j.objects;

public class ButtonWrapper extends NodeWrapper {
}
