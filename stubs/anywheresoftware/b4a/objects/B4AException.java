// Stand-in for the runtime's B4AException: only named by main.java's _application_error.
package anywheresoftware.b4a.objects;

public class B4AException {
}
