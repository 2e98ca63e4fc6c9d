// Stand-in for the runtime's PaneWrapper: LoadLayout loads <name>.fxml, hands each node with an fx:id to the
// module's field _<id in lower case> and raises the node's events under its id in lower case.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import java.util.Map;
import javafx.concurrent.Worker;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebView;

public class PaneWrapper extends NodeWrapper {
	public void LoadLayout(BA ba, String layoutFile) throws Exception {
		FXMLLoader loader = new FXMLLoader(PaneWrapper.class.getResource("/" + layoutFile + ".fxml"));
		((Pane) node).getChildren().add(loader.load());
		for (Map.Entry<String, Object> entry : loader.getNamespace().entrySet()) {
			if (!(entry.getValue() instanceof Node view)) {
				continue;
			}
			String id = entry.getKey().toLowerCase();
			try {
				if (ba.subsClass.getField("_" + id).get(null) instanceof NodeWrapper wrapper) {
					wrapper.node = view;
				}
			} catch (NoSuchFieldException e) {
				// a view that no field names only raises events
			}
			view.addEventHandler(MouseEvent.MOUSE_CLICKED,
					e -> ba.raiseEvent(view, id + "_mouseclicked", new NodeWrapper.MouseEventWrapper()));
			if (view instanceof CheckBox box) {
				box.selectedProperty().addListener((o, was, checked) -> ba.raiseEvent(view, id + "_checkedchange", checked));
			} else if (view instanceof ButtonBase button) {
				button.setOnAction(e -> ba.raiseEvent(view, id + "_action"));
			} else if (view instanceof WebView web) {
				web.getEngine().getLoadWorker().stateProperty().addListener((o, was, state) -> {
					if (state == Worker.State.SUCCEEDED) {
						ba.raiseEvent(view, id + "_pagefinished", web.getEngine().getLocation());
					}
				});
			}
		}
	}

	public static class ConcretePaneWrapper extends PaneWrapper {
	}
}
