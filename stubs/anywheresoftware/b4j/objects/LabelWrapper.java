// Stand-in for the runtime's LabelWrapper.
package anywheresoftware.b4j.objects;

import javafx.scene.control.Label;

public class LabelWrapper extends NodeWrapper {
	public void setText(String text) {
		((Label) node).setText(text);
	}

	public String getText() {
		return ((Label) node).getText();
	}
}
