// Stand-in for the runtime's NodeWrapper: holds the layout's node that a view field stands for.
package anywheresoftware.b4j.objects;

import javafx.scene.Node;

public class NodeWrapper {
	public Node node;

	public static class MouseEventWrapper {
	}
}
