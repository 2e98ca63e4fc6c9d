/*
 * Checks MQTT publishing against a broker on port 1883 of this machine; a client subscribed to
 * test/# before the program starts records every message as topic and payload. The tests share one
 * program and run in the order given. Test 1 points the broker setting at an address with no
 * broker, and test 2 restores it from tess-names.xml before test 3 publishes. Test 3's count of
 * connection attempts also includes the one made in test 1.
 */
package b4j.example;

import static b4j.example.Monitor.items;
import static b4j.example.Monitor.onFx;
import static b4j.example.Monitor.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MqttTest {
	/**
	 * Filled on the Paho callback thread and read by the test thread; a blocking queue allows
	 * both.
	 */
	static final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

	@BeforeAll
	static void start() throws Exception {
		MqttClient subscriber = new MqttClient("tcp://127.0.0.1:1883", "monitor-test", new MemoryPersistence());
		subscriber.connect();
		// Subscribed before the program starts, so no publish is missed.
		subscriber.subscribe("test/#", (topic, message) -> received.add(topic + " " + message));
		Monitor.start(null);
	}

	@Test
	@Order(1)
	void noBrokerListsFailAndTheProgramGoesOn() throws Exception {
		// A second loopback address where no broker is expected to listen, so the connection
		// fails.
		onFx(() -> main._mqtt_server_local = "127.0.0.2");
		Monitor.click(Monitor.view("Button3"));
		waitFor(() -> items().contains("MQTT connection FAIL"));
	}

	@Test
	@Order(2)
	void checkingThePrivateBrokerTakesTheSettings() throws Exception {
		onFx(() -> {
			// Unchecking switches to the public broker. Checking again loads the private settings
			// from tess-names.xml, which are the values in Monitor.NAMES.
			main._cbbroker.setChecked(false);
			assertEquals("test.mosquitto.org", main._mqtt_server_local);
			main._cbbroker.setChecked(true);
			assertEquals(List.of("127.0.0.1", "monitor", "secret", "test/pruebaj"), List.of(main._mqtt_server_local,
					main._mqtt_user_local, main._mqtt_password_local, main._my_topic));
			return null;
		});
	}

	@Test
	@Order(3)
	void button3PublishesToTheSensorsTopicConnectingOnce() throws Exception {
		Monitor.sendPair(Monitor.reading("stars2", 1, ""));
		// The publish expected below goes to test/ plus this sensor name.
		waitFor(() -> main._sensorname.equals("stars2"));
		onFx(() -> {
			main._cbljason.setChecked(true);
			// Set directly so the published payload is known exactly.
			main._jsonpayload = "{\"name\":\"stars2\"}";
			return null;
		});
		Monitor.click(Monitor.view("Button3"));
		assertEquals("test/stars2 {\"name\":\"stars2\"}", received.poll(10, TimeUnit.SECONDS));
		waitFor(() -> items().contains("{\"name\":\"stars2\"}"));
		onFx(() -> {
			assertEquals(1, items().stream().filter("MQTT connection OK"::equals).count());
			// The line before the payload echo; substring(8) skips its first 8 characters, which
			// the test does not pin.
			String sent = (String) items().get(items().size() - 2);
			assertEquals(" Sending to Broker: 127.0.0.1  Topic: test/stars2  User: monitor", sent.substring(8));
			return null;
		});
		Monitor.click(Monitor.view("Button3"));
		// A second click publishes again.
		assertEquals("test/stars2 {\"name\":\"stars2\"}", received.poll(10, TimeUnit.SECONDS));
		onFx(() -> {
			// Two attempts: one from test 1 and one from the first click here, so the second click
			// reused the connection.
			assertEquals(2, items().stream().filter(i -> i.toString().startsWith("Trying to connect")).count());
			return null;
		});
	}
}
