package b4j.example;

/** The date utilities module: it holds no process globals of its own. */
public class dateutils {

	public static String _process_globals() throws Exception {
		return "";
	}
}
