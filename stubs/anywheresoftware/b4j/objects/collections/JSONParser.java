// Stand-in for the runtime's JSONParser and JSONGenerator on org.json.
package anywheresoftware.b4j.objects.collections;

import anywheresoftware.b4a.objects.collections.Map;
import org.json.JSONObject;

public class JSONParser {
	private String text;

	public void Initialize(String text) {
		this.text = text;
	}

	public Map NextObject() {
		Map map = new Map();
		map.Initialize();
		map.map.putAll(new JSONObject(text).toMap());
		return map;
	}

	public static class JSONGenerator {
		private Map map;

		public void Initialize(Map map) {
			this.map = map;
		}

		public String ToString() {
			return new JSONObject(map.map).toString();
		}
	}
}
