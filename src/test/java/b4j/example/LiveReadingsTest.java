/*
 * Checks UDP mode, with one program started before all tests and no tess.xml. Datagrams built by
 * Monitor.reading fill the labels of the channel whose name they carry, silence is reported,
 * samples are saved per sensor and minute averages are written to a shared file. The tests share
 * the program's static state, and JUnit's default method order is not fixed, so each test waits on
 * a value of its own and undoes settings it changes, such as cbsave.
 */
package b4j.example;

import static b4j.example.Monitor.items;
import static b4j.example.Monitor.onFx;
import static b4j.example.Monitor.reading;
import static b4j.example.Monitor.sendPair;
import static b4j.example.Monitor.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LiveReadingsTest {
	/**
	 * Starts with a comma because reading pastes it just before the closing brace; it adds the
	 * text, hrel and pres keys.
	 */
	static final String WEATHER = ",\"text\":20,\"hrel\":50,\"pres\":1013";

	@BeforeAll
	static void start() throws Exception {
		Monitor.start(null);
	}

	@Test
	void datagramsFillTheChannelOfTheirName() throws Exception {
		// stars1 and stars3 are the first and third names in Monitor.NAMES, so they fill the plain
		// labels and the c-suffixed labels.
		sendPair(reading("stars1", 7, WEATHER));
		sendPair(reading("stars3", 8, ""));
		// Waits on the label of the later send, channel 3.
		waitFor(() -> main._label10c.getText().equals("8"));
		onFx(() -> {
			// label3 shows mag (21.35) rather than mpsas (21.3), and label8 shows the datagram's
			// source address.
			assertEquals(List.of("7  +0", "1234.567", "21.35", "12.25", "-15.5", "30500", "127.0.0.1"),
					List.of(main._label10.getText(), main._label2.getText(), main._label3.getText(),
							main._label12.getText(), main._label14.getText(), main._label16.getText(),
							main._label8.getText()));
			assertEquals(List.of("1234.567", "21.35", "12.25", "-15.5", "30500", "127.0.0.1"),
					List.of(main._label2c.getText(), main._label3c.getText(), main._label12c.getText(),
							main._label14c.getText(), main._label16c.getText(), main._label8c.getText()));
			// alt 45 and azi 180 written back to back give 45180.
			assertEquals("45180", main._laltaz.getText());
			assertEquals("50  Pres: 1013", main._lviento.getText());
			assertEquals("Wind: 3  Max. 2.7", main._lvelocidad.getText());
			// With text 20 and hrel 50, the label joins 20, 9.3 and 10.7, where 10.7 = 20 − 9.3.
			assertEquals("  Text: 209.310.7", main._lrocio.getText()); // temperature, dew point, their spread
			return null;
		});
		// no weather keys: humidity and pressure stay; a name that no channel holds changes no label
		sendPair(reading("stars1", 9, ""));
		sendPair(reading("nobody", 10, ""));
		sendPair(reading("stars3", 11, ""));
		waitFor(() -> main._label10c.getText().equals("11"));
		onFx(() -> {
			// seq 9 replaced 7, while humidity and pressure keep 50 and 1013 from the first
			// reading.
			assertEquals("9  +0", main._label10.getText());
			assertEquals("50  Pres: 1013", main._lviento.getText());
			assertEquals("", main._label10b.getText() + main._label10d.getText());
			return null;
		});
		// two sensors sending in turn: every second packet of each one is taken
		Monitor.send(reading("stars2", 12, ""), reading("stars4", 12, ""), reading("stars2", 13, ""),
				reading("stars4", 13, ""));
		waitFor(() -> main._label10b.getText().equals("13") && main._label10d.getText().equals("13"));
	}

	@Test
	void silenceAfterReadingsIsListedOnce() throws Exception {
		sendPair(reading("stars4", 3, ""));
		waitFor(() -> main._label10d.getText().equals("3"));
		onFx(() -> {
			for (int i = 0; i < 22; i++) {
				// Calls the tick sub directly, 22 times, instead of waiting for the timer. All
				// calls run in one JavaFX task, so no real tick can run in between.
				main._timer1_tick();
			}
			// Exactly one: further ticks during the same silence must not add the line again.
			assertEquals(1, items().stream().filter("No new msg received, waiting for sensor."::equals).count());
			return null;
		});
	}

	@Test
	void savedSamplesGoToTheSensorsFile() throws Exception {
		onFx(() -> {
			main._cbsave.setChecked(true);
			return null;
		});
		// Computed before sending, since each pair is expected to add one record: two pairs give
		// recordcount + 2.
		String records = "Records: " + (main._recordcount + 2);
		sendPair(reading("stars2", 1, WEATHER));
		sendPair(reading("stars2", 2, WEATHER));
		waitFor(() -> main._lrecords.getText().equals(records));
		assertTrue(items().contains("Created: stars2_rec.csv"));
		// The file is named after the sensor, name plus _rec.csv, in the app folder.
		List<String> lines = Files.readAllLines(Monitor.app.resolve("stars2_rec.csv"));
		assertEquals("# TESS-W name: stars2_rec.csv21.3", lines.get(0));
		assertTrue(lines.get(1).endsWith("\t-15.5\t12.3\t20\t50\t21.35\t1234.567\t45\t180"), lines.get(1));
		// A header line, then one line for each saved sample.
		assertEquals(3, lines.size());

		// A name with ../ would put the file in the parent of the app folder; resolveSibling below
		// checks that no file appears there.
		sendPair(reading("../stars2", 3, ""));
		waitFor(() -> items().contains("Invalid file name: ../stars2_rec.csv"));
		assertFalse(Files.exists(Monitor.app.resolveSibling("stars2_rec.csv")));
		onFx(() -> {
			// Turned off again so later tests on the shared program write no sensor files.
			main._cbsave.setChecked(false);
			return null;
		});
	}

	@Test
	void minuteAveragesGoToTheSharedFile() throws Exception {
		onFx(() -> {
			main._count1 = 0;
			// Cleared on the JavaFX thread so the averages cover only the two readings below.
			main._sensor1brightsum = main._sensor1tambsum = main._sensor1tskysum = 0;
			return null;
		});
		// Only mag is changed, to 20 and then 21, so its average must be 20.5.
		sendPair(reading("stars1", 20, "").replace("21.35", "20"));
		sendPair(reading("stars1", 21, "").replace("21.35", "21"));
		waitFor(() -> main._count1 == 2);
		// Writes the averages now instead of waiting for the minute; with an empty argument, the
		// file read back is _rec.csv.
		onFx(() -> main.writeAverages(""));
		List<String> lines = Files.readAllLines(Monitor.app.resolve("_rec.csv"));
		// The header holds the four channel names from tess-names.xml, in order.
		assertEquals("stars1\tstars2\tstars3\tstars4", lines.get(0));
		assertTrue(lines.get(1).contains("\t-15.5\t12.3\t20.5\t"), lines.get(1));
	}
}
