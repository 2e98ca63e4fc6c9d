// Stand-in for the runtime's FxBA: events raised on other threads reach the subs on the JavaFX thread.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.application.Application;
import javafx.application.Platform;

public class FxBA extends BA {
	public static Application application;

	public FxBA(String packageName, String className, Object parent) {
		super(packageName);
	}

	@Override
	public Object raiseEvent(Object sender, String event, Object... params) {
		if (Platform.isFxApplicationThread()) {
			return super.raiseEvent(sender, event, params);
		}
		Platform.runLater(() -> super.raiseEvent(sender, event, params));
		return null;
	}
}
