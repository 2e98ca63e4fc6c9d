// Stand-in for the runtime's BA, written from main.java's calls: it finds the module's subs and raises events to them.
package anywheresoftware.b4a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BA {
	public static String packageName;
	public Class<?> subsClass;
	public Exception lastException;
	public final HashMap<String, ResumableSub> waiting = new HashMap<>();
	private final HashMap<String, Method> htSubs = new HashMap<>();

	public BA(String packageName) {
		BA.packageName = packageName;
	}

	public void loadHtSubs(Class<?> c) {
		subsClass = c;
		for (Method m : c.getDeclaredMethods()) {
			if (m.getName().startsWith("_")) {
				htSubs.put(m.getName().substring(1), m);
			}
		}
	}

	/** Resumes the sub that waits for the event, else calls the sub _event when there is one. */
	public Object raiseEvent(Object sender, String event, Object... params) {
		String name = event.toLowerCase();
		try {
			ResumableSub waiter = waiting.remove(name);
			if (waiter != null) {
				waiter.resume(this, params);
				return null;
			}
			Method sub = htSubs.get(name);
			return sub == null ? null : sub.invoke(null, params);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * allowDuringPause and throwErrorIfMissingSub are ignored here, so a missing sub gives null
	 * even when the flag asks for an error, unlike the runtime's BA, which throws in that case.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
			Object... params) {
		return raiseEvent(sender, event, params);
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public static void printException(Throwable e, boolean fullTrace) {
		e.printStackTrace();
	}

	public static String NumberToString(double d) {
		return d == Math.rint(d) && !Double.isInfinite(d) ? Long.toString((long) d) : Double.toString(d);
	}

	public static String NumberToString(float f) {
		return f == Math.rint(f) && !Float.isInfinite(f) ? Long.toString((long) f) : Float.toString(f);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		return o instanceof Number n ? n.doubleValue() : Double.parseDouble(String.valueOf(o));
	}

	public abstract static class ResumableSub {
		public int state;
		public int catchState;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}
}
