/*
 * Test harness shared by all test classes. start makes a temporary folder, points user.dir at it,
 * writes the names file and optionally tess.xml, then runs main.main on a daemon thread and waits
 * until the web view and a first list item exist. Reads and writes of views go through onFx, which
 * runs work on the JavaFX thread and blocks until it ends; waitFor retries a condition there. send
 * and reading feed the program JSON datagrams on UDP port 2255.
 */
package b4j.example;

import static org.junit.jupiter.api.Assertions.fail;

import anywheresoftware.b4j.objects.NodeWrapper;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/** Starts the program as a user does, in an app folder of its own, and reaches its views on the JavaFX thread. */
final class Monitor {
	/**
	 * Four channel names plus broker, user, password and topic; MqttTest expects exactly these
	 * values after the private broker is chosen.
	 */
	static final String NAMES = "<tess><sensor1>stars1</sensor1><sensor2>stars2</sensor2><sensor3>stars3</sensor3>"
			+ "<sensor4>stars4</sensor4><server>127.0.0.1</server><user>monitor</user><password>secret</password>"
			+ "<topic>test/pruebaj</topic></tess>";
	/**
	 * Set anew by each start; tests resolve the program's files against it.
	 */
	static Path app;

	/** Writes tess-names.xml (and tess.xml when given) in a new app folder, then runs main.main. */
	static void start(String tessXml) throws Exception {
		app = Files.createTempDirectory("tess-app");
		// Must come before main.main, as the program takes its app folder from this property
		// through the File stub's getDirApp.
		System.setProperty("user.dir", app.toString());
		Files.writeString(app.resolve("tess-names.xml"), NAMES);
		if (tessXml != null) {
			Files.writeString(app.resolve("tess.xml"), tessXml);
		}
		Thread program = new Thread(() -> main.main(new String[0]));
		// A daemon thread does not keep the JVM running once the tests end.
		program.setDaemon(true);
		program.start();
		// Reads fields that stay null until the program builds its views. items() throws in the
		// meantime, and waitFor swallows that.
		waitFor(() -> main._webview1 != null && main._webview1.node != null && !items().isEmpty());
	}

	/**
	 * Runs work on the JavaFX thread and blocks for its result. An exception or failed assertion
	 * inside comes back from get wrapped in an ExecutionException, which fails the test. Calling
	 * it from the JavaFX thread itself would block forever, since the task would wait behind its
	 * caller.
	 */
	static <T> T onFx(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<>(work);
		Platform.runLater(task);
		return task.get();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Tries about every 50 ms until 10 s have passed, with each try on the JavaFX thread.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			try {
				if (onFx(condition)) {
					return;
				}
			} catch (Exception e) {
				// the program is not there yet
			}
		}
		fail("not reached in 10 s");
	}

	@SuppressWarnings("unchecked")
	static List<Object> items() {
		// This is the view's live list, not a copy, so a later read sees later changes.
		return ((ListView<Object>) main._listview1.node).getItems();
	}

	static Node view(String fxId) {
		// Finds the first node in the scene whose id is fxId, through a CSS selector; it gives
		// null when there is none.
		return main._listview1.node.getScene().lookup("#" + fxId);
	}

	static void click(Node view) throws Exception {
		onFx(() -> {
			// Builds one synthesized primary click at (1,1) with no modifier keys and fires it
			// straight at the node. Only MOUSE_CLICKED is delivered, so handlers on press or
			// release do not run.
			view.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1, false, false,
					false, false, true, false, false, true, false, false, null));
			return null;
		});
	}

	static void click(NodeWrapper wrapper) throws Exception {
		click(wrapper.node);
	}

	/** Sends the datagrams in turn. */
	static void send(String... jsons) throws Exception {
		// One socket serves the whole call, so all datagrams leave from the same source port in
		// the order given.
		try (DatagramSocket socket = new DatagramSocket()) {
			for (String json : jsons) {
				byte[] data = json.getBytes(StandardCharsets.UTF_8);
				socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 2255));
			}
		}
	}

	/** Sends a datagram twice, as the monitor takes every second one of each sensor. */
	static void sendPair(String json) throws Exception {
		send(json, json);
	}

	/**
	 * extra is pasted before the closing brace, so it must be empty or start with a comma. name is
	 * not escaped, so it must hold no quote. The fixed values are the ones the other tests expect
	 * in labels and files.
	 */
	static String reading(String name, int seq, String extra) {
		return "{\"name\":\"" + name + "\",\"udp\":" + seq + ",\"freq\":1234.567,\"mag\":21.35,\"mpsas\":21.3,"
				+ "\"skyraw\":30500,\"tamb\":12.25,\"tsky\":-15.5,\"alt\":45,\"azi\":180,\"wind\":30" + extra + "}";
	}
}
