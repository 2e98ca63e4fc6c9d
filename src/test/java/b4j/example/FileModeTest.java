/*
 * Drives the program in file mode: with tess.xml present at start, it is expected to read that
 * file rather than listen for UDP, show its values in the labels and publish one MQTT message for
 * each new <Sec> value. The test rewrites the file through write and collects messages from a
 * subscription on test/#, so it needs an MQTT broker on port 1883 of this machine.
 */
package b4j.example;

import static b4j.example.Monitor.items;
import static b4j.example.Monitor.onFx;
import static b4j.example.Monitor.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class FileModeTest {
	/**
	 * Builds the whole tess.xml text. lat is pasted in as raw XML, so an empty string leaves out
	 * the Lat element. Frec carries a decimal comma, which the test expects as 1234.5 in the
	 * payload but unchanged in label2.
	 */
	static String tess(int sec, String lat) {
		return "<tess><name>roof</name><Sec>" + sec + "</Sec><Frec>1234,5</Frec><Mag>21.3</Mag><Tamb>10.5</Tamb>"
				+ "<Tir>-12.25</Tir>" + lat + "<Lon>-3.7</Lon><Time>22:15:00</Time><Date>2026-12-16</Date></tess>";
	}

	/**
	 * Writes tess.tmp first and then renames it over tess.xml atomically, so the program reading
	 * tess.xml never sees a half-written file.
	 */
	static void write(String xml) throws Exception {
		Path next = Files.writeString(Monitor.app.resolve("tess.tmp"), xml);
		Files.move(next, Monitor.app.resolve("tess.xml"), StandardCopyOption.ATOMIC_MOVE);
	}

	@Test
	void tessXmlIsShownAndEachNewSequencePublished() throws Exception {
		Monitor.start(tess(0, "<Lat>40.4</Lat>"));
		// Binding the port throws if the program holds it, and that would fail the test here.
		new DatagramSocket(2255).close(); // no UDP socket is open
		// The first list item tells file mode apart from the UDP mode that StartTest expects.
		waitFor(() -> items().get(0).equals("Modo fichero TESS-U."));
		LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
		MqttClient subscriber = new MqttClient("tcp://127.0.0.1:1883", "file-mode-test", new MemoryPersistence());
		subscriber.connect();
		// Each message lands in the queue as the topic, a space and the payload, so the assertions
		// below split it at index 9 and 10.
		subscriber.subscribe("test/#", (topic, message) -> received.add(topic + " " + message));

		write(tess(5, "<Lat>40.4</Lat>"));
		String message = received.poll(10, TimeUnit.SECONDS);
		// test/roof is 9 characters long, so substring(10) on the next line skips the separating
		// space and leaves the JSON.
		assertEquals("test/roof", message.substring(0, 9));
		JSONObject payload = new JSONObject(message.substring(10));
		// seq comes from <Sec> and tsky from <Tir>. rev is compared with the string "1", so it
		// must be a JSON string, not a number.
		assertEquals(List.of("roof", 5, "1", 1234.5, 21.3, 10.5, -12.25, 40.4, -3.7),
				List.of(payload.get("name"), payload.getInt("seq"), payload.get("rev"), payload.getDouble("freq"),
						payload.getDouble("mag"), payload.getDouble("tamb"), payload.getDouble("tsky"),
						payload.getDouble("Lat"), payload.getDouble("Lon")));
		// Only the length of tstamp is pinned, not its value.
		assertEquals(19, payload.getString("tstamp").length());
		// Labels are JavaFX nodes, so they are read on the JavaFX thread through onFx.
		onFx(() -> {
			assertEquals(List.of("5", "1234,5", "21.3", "10.5", "-12.25", "LAT: 40.4    LON: -3.7",
					"22:15:00   2026-12-16"), List.of(main._label10.getText(), main._label2.getText(),
							main._label3.getText(), main._label12.getText(), main._label14.getText(),
							main._laltaz.getText(), main._ltime.getText()));
			return null;
		});
		assertNull(received.poll(2500, TimeUnit.MILLISECONDS)); // the same <Sec>: nothing new

		// Sec 6 is new, so a publish is due, and the empty lat argument removes Lat from the file.
		write(tess(6, ""));
		assertEquals("test/roof", received.poll(10, TimeUnit.SECONDS).substring(0, 9));
		// Without Lat the label shows LAT: 0 while LON keeps its value. waitFor polls because
		// nothing here orders the label update against the MQTT message.
		waitFor(() -> main._laltaz.getText().equals("LAT: 0    LON: -3.7") && main._label3.getText().equals("21.3"));
	}
}
