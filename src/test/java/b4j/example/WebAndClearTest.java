/*
 * Checks clicks on one running program. Clicking channel 2's address label loads that address in
 * the web view and names stars2 as selected, and Button2 lists the address. Button1 together with
 * TNSensor empties the list and blanks channel 1's labels, while channel 2's address stays.
 */
package b4j.example;

import static b4j.example.Monitor.items;
import static b4j.example.Monitor.onFx;
import static b4j.example.Monitor.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.control.Button;
import javafx.scene.web.WebView;
import org.junit.jupiter.api.Test;

class WebAndClearTest {
	@Test
	void ipClickButton2Button1AndTNSensor() throws Exception {
		Monitor.start(null);
		Monitor.sendPair(Monitor.reading("stars1", 4, ""));
		Monitor.sendPair(Monitor.reading("stars2", 5, ""));
		// stars2 is the second name, so its source address lands in label8b.
		waitFor(() -> main._label8b.getText().equals("127.0.0.1"));

		Monitor.click(main._label8b);
		waitFor(() -> ((WebView) main._webview1.node).getEngine().getLocation().equals("http://127.0.0.1/"));
		onFx(() -> {
			assertEquals("Selected Web: stars2", main._lipselec.getText());
			((Button) Monitor.view("Button2")).fire();
			// The Java literal holds two backslashes, so the listed text is http: followed by two
			// backslashes and the address.
			assertEquals("http:\\\\127.0.0.1", items().get(items().size() - 1));
			return null;
		});

		Monitor.click(Monitor.view("Button1"));
		// The checks below come after both clicks, so they don't tell which click cleared what.
		Monitor.click(Monitor.view("TNSensor"));
		onFx(() -> {
			assertEquals(0, items().size());
			assertEquals("", main._label10.getText() + main._label2.getText() + main._label3.getText()
					+ main._label8.getText() + main._label16.getText() + main._laltaz.getText());
			assertEquals("127.0.0.1", main._label8b.getText());
			return null;
		});
	}
}
