// Stand-in for the runtime's ListViewWrapper.
package anywheresoftware.b4j.objects;

import java.util.List;
import javafx.scene.control.ListView;

public class ListViewWrapper extends NodeWrapper {
	public Items getItems() {
		return new Items(((ListView<Object>) node).getItems());
	}

	public static class Items {
		private final List<Object> list;

		Items(List<Object> list) {
			this.list = list;
		}

		public void Add(Object item) {
			list.add(item);
		}

		public void Clear() {
			list.clear();
		}
	}
}
