// Stand-in for the runtime's CheckboxWrapper.
package anywheresoftware.b4j.objects;

import javafx.scene.control.CheckBox;

public class CheckboxWrapper extends NodeWrapper {
	public boolean getChecked() {
		return ((CheckBox) node).isSelected();
	}

	public void setChecked(boolean checked) {
		((CheckBox) node).setSelected(checked);
	}
}
