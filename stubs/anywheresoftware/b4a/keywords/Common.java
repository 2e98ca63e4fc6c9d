// Stand-in for the runtime's Common keywords, written from main.java's calls.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import java.io.UnsupportedEncodingException;

public class Common {
	public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();

	public static void setDensity(double dpi) {
		// the layout is placed in pixels: nothing scales by it
	}

	public static void Log(String message) {
		System.out.println(message);
	}

	public static void LogDebug(String message) {
		System.out.println(message);
	}

	public static double Logarithm(double number, double base) {
		return Math.log(number) / Math.log(base);
	}

	public static double Round2(double number, int decimalPlaces) {
		double scale = Math.pow(10, decimalPlaces);
		return Math.round(number * scale) / scale;
	}

	public static String BytesToString(byte[] data, int start, int length, String charset)
			throws UnsupportedEncodingException {
		return new String(data, start, length, charset);
	}

	/** The sub resumes when the event is raised next, with the event's params. */
	public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
		ba.waiting.put(event.toLowerCase(), sub);
	}

	public static Exception LastException(BA ba) {
		return ba.lastException;
	}
}
