// Stand-in for the runtime's Form: the stage's window with a root pane of the given size.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Form {
	private Stage stage;
	private final PaneWrapper.ConcretePaneWrapper rootPane = new PaneWrapper.ConcretePaneWrapper();

	public void initWithStage(BA ba, Stage stage, double width, double height) {
		this.stage = stage;
		rootPane.node = new Pane();
		stage.setScene(new Scene((Pane) rootPane.node, width, height));
	}

	public void Show() {
		stage.show();
	}

	public PaneWrapper getRootPane() {
		return rootPane;
	}
}
