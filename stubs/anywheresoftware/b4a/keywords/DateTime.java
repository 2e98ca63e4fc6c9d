// Stand-in for the runtime's DateTime keywords, written from main.java's calls.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;

public class DateTime {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * The time format is fixed in this stub, with no setter, so Time always writes HH:mm:ss,
	 * unlike the runtime, where DateTime.TimeFormat can be changed.
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public static void setDateFormat(String pattern) {
		dateFormat = new SimpleDateFormat(pattern);
	}

	public static long getNow() {
		return System.currentTimeMillis();
	}

	public static String Date(long ticks) {
		return dateFormat.format(new java.util.Date(ticks));
	}

	public static String Time(long ticks) {
		return timeFormat.format(new java.util.Date(ticks));
	}

	public static int GetSecond(long ticks) {
		return Instant.ofEpochMilli(ticks).atZone(ZoneId.systemDefault()).getSecond();
	}
}
