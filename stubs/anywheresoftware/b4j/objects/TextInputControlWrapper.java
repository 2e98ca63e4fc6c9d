// Stand-in for the runtime's TextInputControlWrapper, with its text field and text area.
package anywheresoftware.b4j.objects;

import javafx.scene.control.TextInputControl;

public class TextInputControlWrapper extends NodeWrapper {
	public void setText(String text) {
		((TextInputControl) node).setText(text);
	}

	public String getText() {
		return ((TextInputControl) node).getText();
	}

	public static class TextFieldWrapper extends TextInputControlWrapper {
	}

	public static class TextAreaWrapper extends TextInputControlWrapper {
	}
}
