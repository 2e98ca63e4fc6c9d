/*
 * Starts the program with only the names file, so it runs in UDP mode. It checks the first screen:
 * Button3 in the layout, a scene 870 wide, the four name fields filled from Monitor.NAMES, and the
 * first and third list lines. It then waits until _secondticks reaches 2.
 */
package b4j.example;

import static b4j.example.Monitor.items;
import static b4j.example.Monitor.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;
import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void startOpensLayout2WithTheNamesInUdpMode() throws Exception {
		Monitor.start(null);
		onFx(() -> {
			assertNotNull(Monitor.view("Button3"));
			assertEquals(870.0, main._form.getRootPane().node.getScene().getWidth());
			assertEquals(List.of("stars1", "stars2", "stars3", "stars4"), List.of(main._tfnsensor1.getText(),
					main._tfnsensor2.getText(), main._tfnsensor3.getText(), main._tfnsensor4.getText()));
			assertEquals("TESS-W multichanel. ", items().get(0));
			assertEquals("  Recording every minute.  Listening UDP port 2255.", items().get(2));
			return null;
		});
		Monitor.waitFor(() -> main._secondticks >= 2);
	}
}
