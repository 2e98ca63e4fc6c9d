// Stand-in for the runtime's Map, written from main.java's calls.
package anywheresoftware.b4a.objects.collections;

import java.util.LinkedHashMap;

public class Map {
	public java.util.Map<Object, Object> map;

	public void Initialize() {
		map = new LinkedHashMap<>();
	}

	public void Put(Object key, Object value) {
		map.put(key, value);
	}

	public Object Get(Object key) {
		return map.get(key);
	}

	public Object GetDefault(Object key, Object defaultValue) {
		return map.getOrDefault(key, defaultValue);
	}
}
