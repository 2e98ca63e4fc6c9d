/*
 * Runs a JavaFX desktop monitor that gathers sky-brightness and temperature readings from up to
 * four network sensors, shows them, records them and republishes them. On start it loads a layout
 * and starts a one-second timer. Unless tess.xml exists in the app directory, it also parses JSON
 * datagrams arriving on UDP port 2255; the timer rereads tess.xml on every tick whenever the file
 * is present. UDP packets are matched to one of four sensor rows by the names loaded from
 * tess-names.xml, shown in labels and summed, and the timer writes per-sensor minute averages to a
 * tab-separated file. File readings are turned into a JSON payload that sendMqtt publishes through
 * a resumable connect-and-publish routine. All state lives in static fields, which
 * initializeProcessGlobals must create before appstart runs.
 */
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MqttAsyncClientWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.WebViewWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;

import javafx.application.Application;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Extends Application so the JavaFX launcher calls start; the static members below, not instances,
 * carry the program state.
 */
public class main extends Application {

	public static main mostCurrent = new main();
	/**
	 * Shared BA context through which the appstart, Timer1, UDP and mqtt events are raised, and in
	 * which caught exceptions are stored for LastException.
	 */
	public static BA ba = new FxBA("b4j.example", "b4j.example.main", null);
	static {
		// Registers this class's event-handler methods with ba; when ba is a shell variant, the
		// SHELL and CREATE events are raised here at class load.
		ba.loadHtSubs(main.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.main", ba);
		}
	}
	public static Common __c = null;
	public static JFX _jfx = null;
	public static Form _form = null;
	public static SocketWrapper.UDPSocket _udp = null;
	public static ListViewWrapper _listview1 = null;
	public static LabelWrapper _label2 = null;
	public static LabelWrapper _label3 = null;
	public static LabelWrapper _label8 = null;
	public static LabelWrapper _label9 = null;
	public static LabelWrapper _label10 = null;
	public static LabelWrapper _label11 = null;
	public static LabelWrapper _label12 = null;
	public static LabelWrapper _label13 = null;
	public static LabelWrapper _label14 = null;
	/**
	 * Latest reading from the current packet or file; each parse overwrites these, so they
	 * describe only the most recent sensor heard.
	 */
	public static float _seq = 0f;
	public static float _tamb = 0f;
	public static float _tsky = 0f;
	public static float _freq = 0f;
	public static float _bright = 0f;
	public static float _mpsas = 0f;
	public static float _altitude = 0f;
	public static float _azimuth = 0f;
	/**
	 * Running sums per sensor row since the last minute write; writeAverages divides them by the
	 * matching _countN and _timer1_tick zeroes them afterwards.
	 */
	public static float _sensor1tambsum = 0f;
	public static float _sensor1tskysum = 0f;
	public static float _sensor1brightsum = 0f;
	public static float _sensor2tambsum = 0f;
	public static float _sensor2tskysum = 0f;
	public static float _sensor2brightsum = 0f;
	public static float _sensor3tambsum = 0f;
	public static float _sensor3tskysum = 0f;
	public static float _sensor3brightsum = 0f;
	public static float _sensor4tambsum = 0f;
	public static float _sensor4tskysum = 0f;
	public static float _sensor4brightsum = 0f;
	public static float _windraw = 0f;
	public static float _windspeed = 0f;
	public static float _temp = 0f;
	public static float _humidity = 0f;
	public static float _dewpoint = 0f;
	public static float _pressure = 0f;
	public static float _unusedfloat1 = 0f;
	public static float _unusedfloat2 = 0f;
	public static float _unusedfloat3 = 0f;
	public static float _unusedfloat4 = 0f;
	public static float _unusedfloat5 = 0f;
	public static float _unusedfloat6 = 0f;
	public static float _unusedfloat7 = 0f;
	public static float _unusedfloat8 = 0f;
	public static float _unusedfloat9 = 0f;
	public static float _unusedfloat10 = 0f;
	public static float _unusedfloat11 = 0f;
	public static float _unusedfloat12 = 0f;
	public static float _unusedfloat13 = 0f;
	public static float _unusedfloat14 = 0f;
	public static float _unusedfloat15 = 0f;
	public static float _unusedfloat16 = 0f;
	public static int _unusedint1 = 0;
	/**
	 * Processed packets per sensor row since the last minute write; a positive count in any row is
	 * what lets the minute write happen.
	 */
	public static int _count1 = 0;
	public static int _count2 = 0;
	public static int _count3 = 0;
	public static int _count4 = 0;
	/**
	 * Highest wind speed seen; only _appstart and _process_globals reset it.
	 */
	public static float _maxwind = 0f;
	public static int _samplecount = 0;
	public static WebViewWrapper _webview1 = null;
	public static String _hostaddress = "";
	public static int _skyraw = 0;
	/**
	 * Set when a UDP packet is processed and cleared by the idle check, so the waiting message
	 * appears once per silent gap.
	 */
	public static boolean _msgpending = false;
	public static CheckboxWrapper _cbljason = null;
	public static String _unusedstring1 = "";
	public static String _sensorname = "";
	public static Timer _timer = null;
	/**
	 * Seconds since the last processed packet or file parse; reset by _udp_packetarrived, by
	 * parseTessXml and after 11 idle ticks.
	 */
	public static int _idleticks = 0;
	/**
	 * Seconds since the last minute write, counted by the timer.
	 */
	public static int _secondticks = 0;
	public static LabelWrapper _laltaz = null;
	public static String _mqtt_server_local = "";
	public static String _mqtt_user_local = "";
	public static String _mqtt_password_local = "";
	public static String _my_topic = "";
	public static String _mqtt_user_localrx = "";
	public static String _unusedstring2 = "";
	public static Map _packetmap = null;
	public static MqttAsyncClientWrapper.MqttConnectOptionsWrapper _connectoptions = null;
	public static MqttAsyncClientWrapper _mqttclient = null;
	/**
	 * Whether sendMqtt treats the client as connected; only false triggers a new Initialize and
	 * Connect2, and a failed live check sets it back to false.
	 */
	public static boolean _mqttconnected = false;
	public static LabelWrapper _ltime = null;
	public static RandomAccessFile _outfile = null;
	public static String _recfilename = "";
	public static CheckboxWrapper _cbsave = null;
	public static int _recordcount = 0;
	public static LabelWrapper _lrecords = null;
	public static ButtonWrapper _button = null;
	public static int _unusedint2 = 0;
	public static int _unusedint3 = 0;
	public static int _extraticks = 0;
	public static RandomAccessFile _xmlfile = null;
	public static Map _jsonmap = null;
	public static String _jsonpayload = "";
	/**
	 * Last sequence published from file mode; parseTessXml publishes only when the file's seq
	 * rises above it.
	 */
	public static int _lastsentseq = 0;
	public static float _lat = 0f;
	public static float _lon = 0f;
	public static CheckboxWrapper _cbbroker = null;
	public static LabelWrapper _lviento = null;
	public static LabelWrapper _lrocio = null;
	public static LabelWrapper _lvelocidad = null;
	public static PaneWrapper.ConcretePaneWrapper _pane1 = null;
	public static TextInputControlWrapper.TextAreaWrapper _textarea = null;
	public static int _packetcount = 0;
	/**
	 * Per sensor name, packets seen since that name's last processed packet; between packets each
	 * entry holds 0 or 1.
	 */
	public static Map _packetcounts = null;
	/**
	 * Sensor names for rows 1 to 4, filled from tess-names.xml; incoming packet names are compared
	 * with these texts to pick a row.
	 */
	public static TextInputControlWrapper.TextFieldWrapper _tfnsensor2 = null;
	public static TextInputControlWrapper.TextFieldWrapper _tfnsensor1 = null;
	public static TextInputControlWrapper.TextFieldWrapper _tfnsensor3 = null;
	public static TextInputControlWrapper.TextFieldWrapper _tfnsensor4 = null;
	public static LabelWrapper _label3b = null;
	public static LabelWrapper _label3c = null;
	public static LabelWrapper _label3d = null;
	public static LabelWrapper _label2b = null;
	public static LabelWrapper _label2c = null;
	public static LabelWrapper _label2d = null;
	public static LabelWrapper _label12b = null;
	public static LabelWrapper _label12c = null;
	public static LabelWrapper _label12d = null;
	public static LabelWrapper _label14b = null;
	public static LabelWrapper _label14c = null;
	public static LabelWrapper _label14d = null;
	public static LabelWrapper _label8b = null;
	public static LabelWrapper _label8c = null;
	public static LabelWrapper _label8d = null;
	public static LabelWrapper _label10b = null;
	public static LabelWrapper _label4 = null;
	public static LabelWrapper _label16 = null;
	public static LabelWrapper _label10c = null;
	public static LabelWrapper _label10d = null;
	public static LabelWrapper _lipselec = null;
	public static LabelWrapper _label16b = null;
	public static LabelWrapper _label16c = null;
	public static LabelWrapper _label16d = null;
	public static b4j.example.dateutils _dateutils = null;
	/**
	 * Guard that makes initializeProcessGlobals run its work at most once per process.
	 */
	private static boolean processGlobalsRun;

	/**
	 * Key arrays kept by decryptString across calls; the first two are built once and the third is
	 * rebuilt on each call.
	 */
	private static byte[][] bb;

	public static Class<?> getObject() {
		return main.class;
	}

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage stage) {
		try {
			System.setProperty("prism.lcdtext", "false");
			FxBA.application = this;
			Common.setDensity(Screen.getPrimary().getDpi());
			Common.LogDebug("Program started.");
			// Must run before the Form is created and before the appstart event, because _appstart
			// calls Initialize on the timer, map and socket objects that _process_globals creates.
			initializeProcessGlobals();
			Form f = new Form();
			// Wraps the stage in an 870 by 530 Form and hands it, with the raw command-line
			// arguments, to _appstart through the appstart event.
			f.initWithStage(ba, stage, 870.0, 530.0);
			ba.raiseEvent(null, "appstart", f, getParameters().getRaw().toArray(new String[0]));
		} catch (Throwable e) {
			// Any startup failure prints the exception and ends the process with status 1.
			BA.printException(e, true);
			System.exit(1);
		}
	}

	/**
	 * Returns true for every error and does no logging or cleanup of its own.
	 */
	public static boolean _application_error(B4AException _error, String _stacktrace) throws Exception {
		return true;
	}

	public static String _appstart(Form _form1, String[] _args) throws Exception {
		_form = _form1;
		_form.Show();
		_form.getRootPane().LoadLayout(ba, "Layout2");
		DateTime.setDateFormat("yyyy/MM/dd");
		// The timer fires every 1000 ms, which is why _timer1_tick treats its counters as seconds.
		_timer.Initialize(ba, "Timer1", 1000);
		_timer.setEnabled(true);
		_jsonmap.Initialize();
		// *** check mode from file presence
		if (Common.File.Exists(Common.File.getDirApp(), "tess.xml")) { // ***file mode
			_listview1.getItems().Add("Modo fichero TESS-U.");
		} else { // ***begin normal tess multi channel
			_listview1.getItems().Add("TESS-W multichanel. ");
			_listview1.getItems().Add("  Edit your names in file tess-names.xml.");
			_listview1.getItems().Add("  Recording every minute.  Listening UDP port 2255.");
			_listview1.getItems().Add("  CLICK Sensor WEB IP for access web sensor.");
			// Opens port 2255 with a 1000-byte receive buffer; each datagram raises the UDP event
			// handled by _udp_packetarrived.
			_udp.Initialize(ba, "UDP", 2255, 1000);
		} // end normal tess multi channel
		_maxwind = 0;
		_packetcount = 0;
		_packetcounts.Initialize();
		_count1 = 0;
		_count2 = 0;
		_count3 = 0;
		_count4 = 0;
		_cbsave.setChecked(false);
		// Runs after the counters are reset; a tag missing from tess-names.xml only logs and
		// leaves its field as it was.
		loadSensorNames();
		String _url = "https://project.example/images/logo-300x80.png";
		_webview1.LoadUrl(_url);
		return "";
	}

	public static String _button1_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception {
		_listview1.getItems().Clear();
		return "";
	}

	public static String _button2_action() throws Exception {
		String _url = "";
		// Uses the host of the most recently processed packet from any sensor row; the host is
		// empty until a packet is processed.
		_url = "http:" + "\\" + "\\" + _hostaddress;
		_webview1.LoadUrl(_url);
		_listview1.getItems().Add(_url);
		return "";
	}

	public static String _button3_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception {
		// Publishes the current _jsonpayload on demand, connecting first if the client is not
		// marked connected.
		sendMqtt();
		return "";
	}

	/**
	 * Computes a Magnus-form dew point in the same degrees as _mytemp from relative humidity in
	 * percent: a combines the temperature term with log10 of the humidity, and the second line
	 * inverts it. Example: 20 and 50 give a = 0.66077 + 0.58298 - 0.30103 = 0.94272, then (0.28195
	 * × 237.3) / 7.21805 ≈ 9.27. Humidity must be above 0 for the logarithm to be finite.
	 */
	public static float _computedewpoint(float _mytemp, float _myhum) throws Exception {
		float _a = 0f;
		float _dewtemp = 0f;
		// *** compute dew point
		_a = (float) (0.66077 + 7.5 * _mytemp / (237.3 + _mytemp) + (Common.Logarithm(_myhum, 10) - 2));
		_dewtemp = (float) ((((_a - 0.66077) * 237.3) / (8.16077 - _a)));
		return _dewtemp;
	}

	public static String _cbbroker_checkedchange(boolean _checked) throws Exception {
		// **** Change Broker Private/Public
		if (_cbbroker.getChecked()) { // *** mi broker privado
			_mqtt_user_local = "tess";
			loadSensorNames(); // server, user, password and topic of tess-names.xml
		} else { // **** broker publico
			_mqtt_server_local = "test.mosquitto.org";
			_mqtt_user_local = "";
			_mqtt_password_local = "";
		}
		return "";
	}

	public static String _cbsave_checkedchange(boolean _checked) throws Exception {
		return "";
	}

	public static void sendMqtt() throws Exception {
		// Each call starts a fresh ResumableSub at state 0. Its parent is null, and this works
		// because every field read through parent is static, so Java resolves the access on the
		// class without dereferencing.
		new ResumableSub_EnviarMQTT(null).resume(ba, null);
	}

	/**
	 * State machine for the connect-then-publish routine. Each case sets the next state, and
	 * Common.WaitFor suspends the routine until the mqtt_Connected event calls resume again with
	 * the success flag in result[0].
	 */
	public static class ResumableSub_EnviarMQTT extends BA.ResumableSub {
		public ResumableSub_EnviarMQTT(b4j.example.main parent) {
			this.parent = parent;
		}

		b4j.example.main parent;
		boolean _success = false;
		String _topic = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			// Runs cases until one returns, either to suspend at WaitFor or at state -1. A thrown
			// exception jumps to catchState when that is nonzero; otherwise it propagates.
			while (true) {
				try {
					switch (state) {
					case -1:
						return;

					case 0:
						state = 1;
						break;

					case 1:
						state = 15;
						// Only a client not marked connected is rebuilt; when it is marked
						// connected, flow skips straight to the publish checks at state 15.
						if (parent._mqttconnected == false) {
							state = 3;
						}
						break;

					case 3:
						state = 4;
						parent._mqttclient.Initialize(ba, "mqtt",
								"tcp://" + parent._mqtt_server_local + ":" + BA.NumberToString(1883), "");
						parent._connectoptions.Initialize(parent._mqtt_user_local, parent._mqtt_password_local);
						parent._listview1.getItems().Add("Trying to connect to " + parent._mqtt_server_local);
						break;

					case 4:
						// Try
						state = 9;
						// Arms the catch at state 8 for the connect attempt; state 9 disarms it.
						catchState = 8;
						state = 6;
						break;

					case 6:
						state = 9;
						catchState = 8;
						parent._mqttclient.Connect2(parent._connectoptions.getObject());
						// Suspends here; resume re-enters at state 29 when the connected event
						// fires.
						Common.WaitFor("mqtt_connected", ba, this, null);
						state = 29;
						return;
					case 29:
						state = 9;
						// The event's boolean says whether the connection succeeded.
						_success = (Boolean) result[0];
						break;

					case 8:
						// Catch
						state = 9;
						// After a thrown connect, _success is still false, so state 9 also reports
						// FAIL.
						catchState = 0;
						parent._listview1.getItems().Add("Fail to connect mqtt");
						break;

					case 9:
						state = 14;
						catchState = 0;
						if (_success) {
							state = 11;
						} else {
							state = 13;
						}
						break;

					case 11:
						state = 14;
						parent._listview1.getItems().Add("MQTT connection OK");
						parent._mqttconnected = true;
						break;

					case 13:
						state = 14;
						parent._listview1.getItems().Add("MQTT connection FAIL");
						break;

					case 14:
						state = 15;
						break;

					case 15:
						state = 28;
						if (parent._mqttconnected) {
							state = 17;
						}
						break;

					case 17:
						state = 18;
						// *** current topic with parent._sensorname
						_topic = parent._my_topic.replace("pruebaj", parent._sensorname);
						break;

					case 18:
						state = 27;
						// Checks the live client, since _mqttconnected can stay true after the
						// broker drops the connection.
						if (parent._mqttclient.getConnected()) {
							state = 20;
						} else {
							state = 26;
						}
						break;

					case 20:
						state = 21;
						// Sends the payload as UTF-8 bytes; only parseTessXml sets _jsonpayload,
						// so without file mode it stays empty.
						parent._mqttclient.Publish(_topic, parent._jsonpayload.getBytes("UTF8"));
						break;

					case 21:
						state = 24;
						if (parent._cbljason.getChecked()) {
							state = 23;
						}
						break;

					case 23:
						state = 24;
						parent._listview1.getItems()
								.Add(DateTime.Time(DateTime.getNow()) + " Sending to Broker: "
										+ parent._mqtt_server_local + "  Topic: " + _topic + "  User: "
										+ parent._mqtt_user_local);
						parent._listview1.getItems().Add(parent._jsonpayload);
						break;

					case 24:
						state = 27;
						break;

					case 26:
						state = 27;
						// Marking the client disconnected makes the next call rebuild it and
						// reconnect.
						parent._mqttconnected = false;
						parent._listview1.getItems().Add("MQTT connection LOST");
						break;

					case 27:
						state = 28;
						break;

					case 28:
						state = -1;
						break;
					}
				} catch (Exception e) {
					if (catchState == 0) {
						throw e;
					}
					state = catchState;
					ba.setLastException(e);
				}
			}
		}
	}

	/**
	 * Empty on purpose; the connection result reaches the waiting ResumableSub through WaitFor on
	 * this event name.
	 */
	public static void _mqtt_connected(boolean _success) throws Exception {
		// ***predeclarada
	}

	/**
	 * Reads all of tess-names.xml into a UTF-8 string, then cuts each value out between its
	 * opening and closing tag. Each tag has its own try, so one bad tag doesn't stop the rest. The
	 * offset added equals the opening tag's length: <server> is 8 chars, so for <server>h</server>
	 * at index 0 the value runs from 8 to 9 and gives h.
	 */
	public static String loadSensorNames() throws Exception {
		String _s = "";
		byte[] _buffer = null;

		_xmlfile.Initialize(Common.File.getDirApp(), "tess-names.xml", false);
		try {
			// Whole-file buffer, with the file size cast to int.
			_buffer = new byte[(int) (_xmlfile.getSize())];
			_xmlfile.ReadBytes(_buffer, 0, _buffer.length, 0);
			_s = Common.BytesToString(_buffer, 0, _buffer.length, "UTF-8");
		} finally {
			// Closed in finally so the file is released even when the read fails.
			_xmlfile.Close();
		}

		try {
			_tfnsensor1.setText(_s.substring(_s.indexOf("<sensor1>") + 9, _s.indexOf("</sensor1>")));
		} catch (Exception e34) {
			ba.setLastException(e34);
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_tfnsensor2.setText(_s.substring(_s.indexOf("<sensor2>") + 9, _s.indexOf("</sensor2>")));
		} catch (Exception e39) {
			ba.setLastException(e39);
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_tfnsensor3.setText(_s.substring(_s.indexOf("<sensor3>") + 9, _s.indexOf("</sensor3>")));
		} catch (Exception e44) {
			ba.setLastException(e44);
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_tfnsensor4.setText(_s.substring(_s.indexOf("<sensor4>") + 9, _s.indexOf("</sensor4>")));
		} catch (Exception e49) {
			ba.setLastException(e49);
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_mqtt_server_local = _s.substring(_s.indexOf("<server>") + 8, _s.indexOf("</server>"));
		} catch (Exception e54) {
			ba.setLastException(e54);
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_mqtt_user_local = _s.substring(_s.indexOf("<user>") + 6, _s.indexOf("</user>"));
		} catch (Exception e59) {
			ba.setLastException(e59);
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_mqtt_password_local = _s.substring(_s.indexOf("<password>") + 10, _s.indexOf("</password>"));
		} catch (Exception e64) {
			ba.setLastException(e64);
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_my_topic = _s.substring(_s.indexOf("<topic>") + 7, _s.indexOf("</topic>"));
		} catch (Exception e69) {
			ba.setLastException(e69);
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		return "";
	}

	/**
	 * Reads tess.xml, shows each tag in its label and parses it, accepting decimal commas, then
	 * builds the JSON payload and publishes it when the sequence has advanced. Each numeric field
	 * that fails falls back to 0; the name and time keep their old values or text.
	 */
	public static String parseTessXml() throws Exception {
		String _x = "";
		String _s = "";
		byte[] _buffer = null;
		String _stamp = "";
		JSONParser.JSONGenerator _generator = new JSONParser.JSONGenerator();
		// *** tess xml parsing
		_idleticks = 0;
		// Incremented first, but then overwritten by the <Sec> value below, or by 0 if that tag
		// fails.
		_seq++;
		_xmlfile.Initialize(Common.File.getDirApp(), "tess.xml", false);
		try {
			_buffer = new byte[(int) (_xmlfile.getSize())];
			_xmlfile.ReadBytes(_buffer, 0, _buffer.length, 0);
			_s = Common.BytesToString(_buffer, 0, _buffer.length, "UTF-8");
		} finally {
			_xmlfile.Close();
		}

		try {
			_label2.setText(_s.substring(_s.indexOf("<Frec>") + 6, _s.indexOf("</Frec>")));
			// Parses the label's own text, so the shown value and the sent value match; for
			// example, 12,345 becomes 12.345.
			_freq = (float) Double.parseDouble(_label2.getText().replace(",", "."));
		} catch (Exception e23) {
			ba.setLastException(e23);
			_freq = 0;
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_label3.setText(_s.substring(_s.indexOf("<Mag>") + 5, _s.indexOf("</Mag>")));
			_bright = (float) Double.parseDouble(_label3.getText().replace(",", "."));
		} catch (Exception e31) {
			ba.setLastException(e31);
			_bright = 0;
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_label12.setText(_s.substring(_s.indexOf("<Tamb>") + 6, _s.indexOf("</Tamb>")));
			_tamb = (float) Double.parseDouble(_label12.getText().replace(",", "."));
		} catch (Exception e38) {
			ba.setLastException(e38);
			_tamb = 0;
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_label14.setText(_s.substring(_s.indexOf("<Tir>") + 5, _s.indexOf("</Tir>")));
			_tsky = (float) Double.parseDouble(_label14.getText().replace(",", "."));
		} catch (Exception e45) {
			ba.setLastException(e45);
			_tsky = 0;
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_lat = (float) Double.parseDouble(_s.substring(_s.indexOf("<Lat>") + 5, _s.indexOf("</Lat>"))
					.replace(",", "."));
		} catch (Exception e51) {
			ba.setLastException(e51);
			_lat = 0;
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_lon = (float) Double.parseDouble(_s.substring(_s.indexOf("<Lon>") + 5, _s.indexOf("</Lon>"))
					.replace(",", "."));
			// Lat was parsed just above, so both coordinates show at five decimals; if Lon fails,
			// the label keeps its old text.
			_laltaz.setText("LAT: " + BA.NumberToString(Common.Round2(_lat, 5)) + "    LON: "
					+ BA.NumberToString(Common.Round2(_lon, 5)));
		} catch (Exception e56) {
			ba.setLastException(e56);
			_lon = 0;
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_label10.setText(_s.substring(_s.indexOf("<Sec>") + 5, _s.indexOf("</Sec>"))); // ** tag sequence single monitor
			// No comma is replaced here, so a decimal comma makes this throw and seq becomes 0.
			_seq = (float) Double.parseDouble(_label10.getText());
		} catch (Exception e61) {
			ba.setLastException(e61);
			_seq = 0;
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_sensorname = _s.substring(_s.indexOf("<name>") + 6, _s.indexOf("</name>"));
		} catch (Exception e66) {
			ba.setLastException(e66);
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		try {
			_x = _s.substring(_s.indexOf("<Time>") + 6, _s.indexOf("</Time>"));
			_ltime.setText(_x + "   " + _s.substring(_s.indexOf("<Date>") + 6, _s.indexOf("</Date>")));
		} catch (Exception e68) {
			ba.setLastException(e68);
			Common.Log(BA.ObjectToString(Common.LastException(ba)));
		}

		// The same map is reused on every call; all ten keys are put each time, so no entry from
		// an earlier call survives.
		_jsonmap.Put("name", _sensorname);
		_jsonmap.Put("seq", _seq);
		_jsonmap.Put("rev", "1");
		// Rounds freq to three decimals before it goes into the payload.
		_freq = (float) Common.Round2(_freq, 3);
		_jsonmap.Put("freq", _freq);
		_jsonmap.Put("mag", _bright);
		_jsonmap.Put("tamb", _tamb);
		_jsonmap.Put("tsky", _tsky);
		_jsonmap.Put("Lat", _lat);
		_jsonmap.Put("Lon", _lon);
		_stamp = DateTime.Date(DateTime.getNow()) + " " + DateTime.Time(DateTime.getNow());
		_jsonmap.Put("tstamp", _stamp);
		_generator.Initialize(_jsonmap);
		_jsonpayload = _generator.ToString();
		// Publishes only when the file's sequence exceeds the last one sent. A seq of 0 after a
		// parse failure never sends, and a seq that drops back stays unsent until it passes the
		// old value.
		if (_seq > _lastsentseq) {
			_lastsentseq = (int) (_seq);
			sendMqtt(); // send if this is a new seq
		}

		return "";
	}

	/**
	 * Resolves the app dir and dir/fname to canonical paths, which resolves .. and links. It
	 * accepts fname only if the result stays under the app dir and is not the dir itself, so
	 * ../x.csv is rejected.
	 */
	private static boolean isInsideAppDir(String fname) throws java.io.IOException {
		java.io.File base = new java.io.File(Common.File.getDirApp()).getCanonicalFile();
		java.io.File target = new java.io.File(base, fname).getCanonicalFile();
		return target.toPath().startsWith(base.toPath()) && !target.equals(base);
	}

	/**
	 * Appends one line of per-sensor minute averages to <name>_rec.csv in the app dir: date and
	 * time, then the tsky, tamb and brightness means for rows 1 to 4, tab-separated. The parameter
	 * shadows the static _recfilename field. For example, _sensor1tskysum 30 over _count1 3 gives
	 * a mean of 10.
	 */
	public static String writeAverages(String _recfilename) throws Exception {
		String _fname = "";
		String _header = "";
		String _records = "";
		_fname = _recfilename + "_rec.csv";
		if (!isInsideAppDir(_fname)) {
			_listview1.getItems().Add("Invalid file name: " + _fname);
			return "";
		}
		if (Common.File.Exists(Common.File.getDirApp(), _fname)) { // exists file, continue
			_records = DateTime.Date(DateTime.getNow())
					+ " " + "\t" + DateTime.Time(DateTime.getNow())
					+ "\t" + BA.NumberToString(Common.Round2(_sensor1tskysum / (double) _count1, 1)) // tsky1
					+ "\t" + BA.NumberToString(Common.Round2(_sensor1tambsum / (double) _count1, 1)) // tamb1
					+ "\t" + BA.NumberToString(Common.Round2(_sensor1brightsum / (double) _count1, 2)) // bright1
					+ "\t";
			_records = _records + BA.NumberToString(Common.Round2(_sensor2tskysum / (double) _count2, 1)) // tsky2
					+ "\t" + BA.NumberToString(Common.Round2(_sensor2tambsum / (double) _count2, 1)) // tamb2
					+ "\t" + BA.NumberToString(Common.Round2(_sensor2brightsum / (double) _count2, 2)) // bright2
					+ "\t";
			_records = _records + BA.NumberToString(Common.Round2(_sensor3tskysum / (double) _count3, 1)) // tsky3
					+ "\t" + BA.NumberToString(Common.Round2(_sensor3tambsum / (double) _count3, 1)) // tamb3
					+ "\t" + BA.NumberToString(Common.Round2(_sensor3brightsum / (double) _count3, 2)) // bright3
					+ "\t";
			_records = _records + BA.NumberToString(Common.Round2(_sensor4tskysum / (double) _count4, 1)) // tsky4
					+ "\t" + BA.NumberToString(Common.Round2(_sensor4tambsum / (double) _count4, 1)) // tamb4
					+ "\t" + BA.NumberToString(Common.Round2(_sensor4brightsum / (double) _count4, 2)) // bright4
					+ "\n";
			try {
				_outfile.Initialize(Common.File.getDirApp(), _fname, false);
				// Writing at the current size appends. The length passed is the char count, which
				// equals the byte count because Windows-1252 uses one byte per char.
				_outfile.WriteBytes(_records.getBytes("Windows-1252"), 0, _records.length(), _outfile.getSize());
				_recordcount++; // counter records
				_lrecords.setText("Records: " + BA.NumberToString(_recordcount));
			} catch (Exception e32) {
				ba.setLastException(e32);
				// An open or write failure is reported as not found and that minute's record is
				// dropped without advancing the record counter.
				_listview1.getItems().Add("File " + _fname + "  not found.");
			}
		} else { // no exists, begin new file, write multisensor names
			_header = "" + _tfnsensor1.getText() + "\t" // sensor1 name
					+ "" + _tfnsensor2.getText() + "\t" // sensor2 name
					+ "" + _tfnsensor3.getText() + "\t" // sensor3 name
					+ "" + _tfnsensor4.getText() // sensor4 name
					+ "\n";
			// A new file starts with one line of the four sensor names from the text fields,
			// tab-separated.
			_outfile.Initialize(Common.File.getDirApp(), _fname, false);
			_outfile.WriteBytes(_header.getBytes("Windows-1252"), 0, _header.length(), _outfile.getSize());
			_listview1.getItems().Add("Created: " + _fname + "  Records every minute.");
			// Closed before recursing because the next call re-initializes the same _outfile.
			_outfile.Close();
			return writeAverages(_recfilename); // the file exists now: this minute's record follows the header
		}
		_outfile.Close();
		return "";
	}

	/**
	 * Appends the latest single reading, not an average, from the sensor that sent it: date, time,
	 * tsky, tamb, temp, humidity, brightness, freq, altitude and azimuth. The packet handler
	 * passes the sensor name, so each sensor gets its own <name>_rec.csv.
	 */
	public static String writeSample(String _recfilename) throws Exception {
		String _fname = "";
		String _header = "";
		String _records = "";
		_fname = _recfilename + "_rec.csv";
		if (!isInsideAppDir(_fname)) {
			_listview1.getItems().Add("Invalid file name: " + _fname);
			return "";
		}
		if (Common.File.Exists(Common.File.getDirApp(), _fname)) { // exists file, continue

			_records = DateTime.Date(DateTime.getNow())
					+ " " + "\t" + DateTime.Time(DateTime.getNow())
					+ "\t" + BA.NumberToString(Common.Round2(_tsky, 1)) // tsky
					+ "\t" + BA.NumberToString(Common.Round2(_tamb, 1)) // tamb
					+ "\t" + BA.NumberToString(Common.Round2(_temp, 1)) // Temp
					+ "\t" + BA.NumberToString(Common.Round2(_humidity, 0)) // Hum
					+ "\t" + BA.NumberToString(Common.Round2(_bright, 2)) // bright
					+ "\t";
			_records = _records + BA.NumberToString(Common.Round2(_freq, 3)) // freq
					+ "\t" + BA.NumberToString(Common.Round2(_altitude, 0)) // altitude
					+ "\t" + BA.NumberToString(Common.Round2(_azimuth, 0)) // azimuth
					+ "\n";
			_outfile.Initialize(Common.File.getDirApp(), _fname, false);
			_outfile.WriteBytes(_records.getBytes("Windows-1252"), 0, _records.length(), _outfile.getSize());

			_recordcount++; // counter records
			_lrecords.setText("Records: " + BA.NumberToString(_recordcount));

		} else { // no exists, begin new file, write header

			// A new file starts with one comment line holding the file name and the current mpsas
			// to two decimals; the recursive call then appends the first record.
			_header = "# TESS-W name: " + _fname + "" + BA.NumberToString(Common.Round2(_mpsas, 2)) +
					"\n";
			_outfile.Initialize(Common.File.getDirApp(), _fname, false);
			_outfile.WriteBytes(_header.getBytes("Windows-1252"), 0, _header.length(), _outfile.getSize());

			_listview1.getItems().Add("Created: " + _fname);
			_outfile.Close();
			return writeSample(_recfilename); // the file exists now: this sample's record follows the header
		}
		_outfile.Close();
		return "";
	}

	public static String _label8_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception {
		// ***ir al web host sensor
		String _url = "";

		// Opens the sensor-1 web page at the address the packet handler put in this label; the b,
		// c and d handlers below do the same for rows 2 to 4.
		_url = "http:" + "\\" + "\\" + _label8.getText();
		_webview1.LoadUrl(_url);

		_lipselec.setText("Selected Web: " + _tfnsensor1.getText());
		return "";
	}

	public static String _label8b_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception {
		String _url = "";

		_url = "http:" + "\\" + "\\" + _label8b.getText();
		_webview1.LoadUrl(_url);

		_lipselec.setText("Selected Web: " + _tfnsensor2.getText());
		return "";
	}

	public static String _label8c_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception {
		String _url = "";

		_url = "http:" + "\\" + "\\" + _label8c.getText();
		_webview1.LoadUrl(_url);

		_lipselec.setText("Selected Web: " + _tfnsensor3.getText());
		return "";
	}

	public static String _label8d_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception {
		String _url = "";

		_url = "http:" + "\\" + "\\" + _label8d.getText();
		_webview1.LoadUrl(_url);

		_lipselec.setText("Selected Web: " + _tfnsensor4.getText());
		return "";
	}

	public static void initializeProcessGlobals() {
		// The flag is set before the work runs, so a failure is not retried; checked exceptions
		// surface as RuntimeException.
		if (processGlobalsRun == false) {
			processGlobalsRun = true;
			try {
				b4j.example.dateutils._process_globals();
				main._process_globals();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Transforms b in place and decodes it as UTF-8. The int k is mapped to k / 5 + 913256 and
	 * split big-endian into four bytes to form the third key, then b is XORed with each of the
	 * three key arrays in turn, with each key repeated across b.
	 */
	public static String decryptString(final byte[] b, final int k) throws Exception {
		new Runnable() {
			public Runnable set(int k, byte[] b) {
				this.k = k;
				this.b = b;
				return this;
			}

			int k;
			byte[] b;

			public void run() {
				try {
					k = k / 5 + 913256;
					// The first two keys are built once and shared through the static bb; only the
					// third changes on each call.
					if (bb == null) {
						bb = new byte[3][];
						bb[0] = BA.packageName.getBytes("UTF8");
						bb[1] = "".getBytes("UTF8");
					}
					bb[2] = new byte[] { (byte) (k >>> 24), (byte) (k >>> 16), (byte) (k >>> 8), (byte) k };
					for (int i = 0; i < 3; i++) {
						for (int j = 0; j < b.length; j++) {
							b[j] = (byte) (b[j] ^ bb[i][j % bb[i].length]);
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}.set(k, b).run();
		return new String(b, "UTF8");
	}

	/**
	 * Creates every wrapper object and resets every scalar. The timer, socket and maps still need
	 * the Initialize calls made in _appstart before use.
	 */
	public static String _process_globals() throws Exception {
		_jfx = new JFX();
		_form = new Form();
		_udp = new SocketWrapper.UDPSocket();
		_listview1 = new ListViewWrapper();
		_label2 = new LabelWrapper();
		_label3 = new LabelWrapper();
		_label8 = new LabelWrapper();
		_label9 = new LabelWrapper();
		_label10 = new LabelWrapper();
		_label11 = new LabelWrapper();
		_label12 = new LabelWrapper();
		_label13 = new LabelWrapper();
		_label14 = new LabelWrapper();
		_seq = 0f;
		_tamb = 0f;
		_tsky = 0f;
		_freq = 0f;
		_bright = 0f;
		_mpsas = 0f;
		_altitude = 0f;
		_azimuth = 0f;
		_sensor1tambsum = 0f;
		_sensor1tskysum = 0f;
		_sensor1brightsum = 0f;
		_sensor2tambsum = 0f;
		_sensor2tskysum = 0f;
		_sensor2brightsum = 0f;
		_sensor3tambsum = 0f;
		_sensor3tskysum = 0f;
		_sensor3brightsum = 0f;
		_sensor4tambsum = 0f;
		_sensor4tskysum = 0f;
		_sensor4brightsum = 0f;
		_windraw = 0f;
		_windspeed = 0f;
		_temp = 0f;
		_humidity = 0f;
		_dewpoint = 0f;
		_pressure = 0f;
		_unusedfloat1 = 0f;
		_unusedfloat2 = 0f;
		_unusedfloat3 = 0f;
		_unusedfloat4 = 0f;
		_unusedfloat5 = 0f;
		_unusedfloat6 = 0f;
		_unusedfloat7 = 0f;
		_unusedfloat8 = 0f;
		_unusedfloat9 = 0f;
		_unusedfloat10 = 0f;
		_unusedfloat11 = 0f;
		_unusedfloat12 = 0f;
		_unusedfloat13 = 0f;
		_unusedfloat14 = 0f;
		_unusedfloat15 = 0f;
		_unusedfloat16 = 0f;
		_unusedint1 = 0;
		_count1 = 0;
		_count2 = 0;
		_count3 = 0;
		_count4 = 0;
		_maxwind = 0f;
		_samplecount = 0;
		_webview1 = new WebViewWrapper();
		_hostaddress = "";
		_skyraw = 0;
		_msgpending = false;
		_cbljason = new CheckboxWrapper();
		_unusedstring1 = "";
		_sensorname = "";
		_timer = new Timer();
		_idleticks = 0;
		_secondticks = 0;
		_laltaz = new LabelWrapper();
		// Broker settings start from decryptString results; loadSensorNames or the broker checkbox
		// replaces them later.
		_mqtt_server_local = decryptString(new byte[]{}, 311573);
		_mqtt_user_local = decryptString(new byte[]{}, 284493);
		_mqtt_password_local = decryptString(new byte[]{}, 487882);
		_my_topic = decryptString(new byte[]{}, 745215);
		_mqtt_user_localrx = decryptString(new byte[]{}, 947902);
		_unusedstring2 = decryptString(new byte[]{}, 990400);
		_packetmap = new Map();
		_connectoptions = new MqttAsyncClientWrapper.MqttConnectOptionsWrapper();
		_mqttclient = new MqttAsyncClientWrapper();
		_mqttconnected = false;
		_ltime = new LabelWrapper();
		_outfile = new RandomAccessFile();
		_recfilename = "";
		_cbsave = new CheckboxWrapper();
		_recordcount = 0;
		_lrecords = new LabelWrapper();
		_button = new ButtonWrapper();
		_unusedint2 = 0;
		_unusedint3 = 0;
		_extraticks = 0;
		_xmlfile = new RandomAccessFile();
		_jsonmap = new Map();
		_jsonpayload = "";
		_lastsentseq = 0;
		_lat = 0f;
		_lon = 0f;
		_cbbroker = new CheckboxWrapper();
		_lviento = new LabelWrapper();
		_lrocio = new LabelWrapper();
		_lvelocidad = new LabelWrapper();
		_pane1 = new PaneWrapper.ConcretePaneWrapper();
		_textarea = new TextInputControlWrapper.TextAreaWrapper();
		_packetcount = 0;
		_packetcounts = new Map();
		_tfnsensor2 = new TextInputControlWrapper.TextFieldWrapper();
		_tfnsensor1 = new TextInputControlWrapper.TextFieldWrapper();
		_tfnsensor3 = new TextInputControlWrapper.TextFieldWrapper();
		_tfnsensor4 = new TextInputControlWrapper.TextFieldWrapper();
		_label3b = new LabelWrapper();
		_label3c = new LabelWrapper();
		_label3d = new LabelWrapper();
		_label2b = new LabelWrapper();
		_label2c = new LabelWrapper();
		_label2d = new LabelWrapper();
		_label12b = new LabelWrapper();
		_label12c = new LabelWrapper();
		_label12d = new LabelWrapper();
		_label14b = new LabelWrapper();
		_label14c = new LabelWrapper();
		_label14d = new LabelWrapper();
		_label8b = new LabelWrapper();
		_label8c = new LabelWrapper();
		_label8d = new LabelWrapper();
		_label10b = new LabelWrapper();
		_label4 = new LabelWrapper();
		_label16 = new LabelWrapper();
		_label10c = new LabelWrapper();
		_label10d = new LabelWrapper();
		_lipselec = new LabelWrapper();
		_label16b = new LabelWrapper();
		_label16c = new LabelWrapper();
		_label16d = new LabelWrapper();
		return "";
	}

	/**
	 * Runs every second. It reports a silent sensor after 11 idle ticks, writes the minute
	 * averages, and reparses tess.xml when that file exists.
	 */
	public static String _timer1_tick() throws Exception {
		_idleticks = _idleticks + 1;
		_secondticks = _secondticks + 1;
		// With no packets, the message shows on the 11th tick, and only if a packet had arrived
		// since the last report.
		if (_idleticks > 10) {
			if (_msgpending == true) {
				_listview1.getItems().Add("No new msg received, waiting for sensor.");
			}
			_idleticks = 0;
			_msgpending = false;
		}
		// once a minute, in the first seconds of the minute, write averages and reset sums
		if (_secondticks > 59) {
			// The minute write waits for at least 60 ticks and then for the wall clock to show
			// seconds 0 to 9. If tick 60 lands at second 25, ticking continues until seconds 0 to
			// 9 of the next minute, which keeps writes near the start of a minute.
			if (DateTime.GetSecond(DateTime.getNow()) < 10) {
				_secondticks = 0;
				// Skips the write when no row received anything. writeAverages gets an empty name,
				// so the file is _rec.csv.
				if (_count1 > 0 || _count2 > 0 || _count3 > 0 || _count4 > 0) {
					writeAverages("");
					_samplecount = 0;
					_sensor1tskysum = 0f;
					_sensor1tambsum = 0f;
					_sensor1brightsum = 0f;
					_sensor2tskysum = 0f;
					_sensor2tambsum = 0f;
					_sensor2brightsum = 0f;
					_sensor3tskysum = 0f;
					_sensor3tambsum = 0f;
					_sensor3brightsum = 0f;
					_sensor4tskysum = 0f;
					_sensor4tambsum = 0f;
					_sensor4brightsum = 0f;
					_count1 = 0;
					_count2 = 0;
					_count3 = 0;
					_count4 = 0;
				}
			}
		}
		// Checked every tick, so a tess.xml created later starts file parsing even though the UDP
		// socket was opened at start.
		if (Common.File.Exists(Common.File.getDirApp(), "tess.xml")) {
			parseTessXml();
		}
		return "";
	}

	public static String _tnsensor_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception {
		// Blanks only the sensor-1 detail labels and the weather labels; rows 2 to 4, the counters
		// and the sums are untouched.
		_label10.setText("");
		_label2.setText("");
		_label3.setText("");
		_label8.setText("");
		_label12.setText("");
		_label14.setText("");
		_label16.setText("");
		_laltaz.setText("");
		_ltime.setText("");
		_lviento.setText("");
		_lvelocidad.setText("");
		_lrocio.setText("");
		return "";
	}

	/**
	 * Handles one UDP datagram as a JSON object. It counts the packet per sensor name, and on
	 * every second packet for that name it parses the readings, updates that name's row, adds to
	 * its minute sums and optionally appends a sample line.
	 */
	public static String _udp_packetarrived(SocketWrapper.UDPSocket.UDPPacket _packet) throws Exception {
		String _s = "";
		JSONParser _parser = null;
		_parser = new JSONParser();
		// Decodes only the datagram's own offset and length, as UTF-8.
		_s = Common.BytesToString(_packet.getData(), _packet.getOffset(), _packet.getLength(), "UTF-8");
		if (_cbljason.getChecked()) {
			_listview1.getItems().Add(_s);
		}
		_parser.Initialize(_s);
		_packetmap = _parser.NextObject();
		_sensorname = BA.ObjectToString(_packetmap.Get("name"));
		// For a new name GetDefault gives 0, so the first packet counts 1 and is skipped; the next
		// counts 2, is processed, and resets the entry to 0.
		_packetcount = (int) (BA.ObjectToNumber(_packetcounts.GetDefault(_sensorname, 0)) + 1);
		_packetcounts.Put(_sensorname, _packetcount);
		// process only every second packet of each sensor
		if (_packetcount > 1) {
			_packetcounts.Put(_sensorname, 0);
			_hostaddress = _packet.getHostAddress();
			_recfilename = _sensorname + "_rec.txt";
			try {
				// Each field group has its own try and fallback, so a failed read affects only its
				// group: seq 220, pressure -1, tamb 10 with tsky 0, freq -1, altitude and azimuth
				// 0, wind -1.
				_seq = (float) (BA.ObjectToNumber(_packetmap.Get("udp")));
			} catch (Exception e10) {
				ba.setLastException(e10);
				_seq = 220;
				Common.Log(BA.ObjectToString(Common.LastException(ba)));
			}
			try {
				_temp = (float) (BA.ObjectToNumber(_packetmap.Get("text")));
				_humidity = (float) (BA.ObjectToNumber(_packetmap.Get("hrel")));
				_pressure = (float) (BA.ObjectToNumber(_packetmap.Get("pres")));
				_dewpoint = _computedewpoint(_temp, _humidity);
			} catch (Exception e14) {
				ba.setLastException(e14);
				// A pressure of -1 stops the humidity and pressure label from updating, since that
				// label is written only when pressure is above 0. Temp and humidity read before
				// the failure keep their new values.
				_pressure = -1;
			}
			try {
				_tamb = (float) (BA.ObjectToNumber(_packetmap.Get("tamb")));
				_tsky = (float) (BA.ObjectToNumber(_packetmap.Get("tsky")));
			} catch (Exception e20) {
				ba.setLastException(e20);
				_tamb = 10;
				_tsky = 0;
			}
			try {
				_freq = (float) (BA.ObjectToNumber(_packetmap.Get("freq")));
				_bright = (float) (BA.ObjectToNumber(_packetmap.Get("mag")));
				_mpsas = (float) (BA.ObjectToNumber(_packetmap.Get("mpsas")));
				_skyraw = (int) (BA.ObjectToNumber(_packetmap.Get("skyraw")));
			} catch (Exception e26) {
				ba.setLastException(e26);
				_freq = -1;
			}
			try {
				_altitude = (float) (BA.ObjectToNumber(_packetmap.Get("alt")));
				_azimuth = (float) (BA.ObjectToNumber(_packetmap.Get("azi")));
			} catch (Exception e31) {
				ba.setLastException(e31);
				_altitude = 0;
				_azimuth = 0;
			}
			try {
				_windraw = (float) (BA.ObjectToNumber(_packetmap.Get("wind")));
			} catch (Exception e34) {
				ba.setLastException(e34);
				_windraw = -1;
			}
			// raw wind value to speed, keeping the maximum
			if (_windraw > 10) {
				_windspeed = (float) (_windraw / 11.1);
				if (_windspeed > _maxwind) {
					_maxwind = _windspeed;
				}
			} else {
				_windspeed = 0;
			}
			// The row is picked by exact string match of the packet name against the four name
			// fields. A name matching none updates no row and no sums, yet it still resets the
			// idle count and can still be saved.
			if ((_sensorname).equals(_tfnsensor1.getText())) {
				_label10.setText(BA.NumberToString(_seq) + "  +" + BA.NumberToString(_extraticks));
				_label2.setText(BA.NumberToString(Common.Round2(_freq, 3)));
				_label3.setText(BA.NumberToString(Common.Round2(_bright, 2)));
				_label8.setText(_packet.getHostAddress());
				_label12.setText(BA.NumberToString(Common.Round2(_tamb, 2)));
				_label14.setText(BA.NumberToString(Common.Round2(_tsky, 2)));
				_label16.setText(BA.NumberToString(_skyraw));
				_laltaz.setText("" + BA.NumberToString(_altitude) + "" + BA.NumberToString(_azimuth));
				_ltime.setText(DateTime.Date(DateTime.getNow()) + "  " + DateTime.Time(DateTime.getNow()));
				// A pressure of 0 or the -1 fallback leaves the previous text in place.
				if (_pressure > 0) {
					_lviento.setText("" + BA.NumberToString(Common.Round2(_humidity, 0)) + "  Pres: "
							+ BA.NumberToString(Common.Round2(_pressure, 0)));
				}
				if (_windspeed > 0) {
					_lvelocidad.setText("Wind: " + BA.NumberToString(Common.Round2(_windspeed, 0)) + "  Max. "
							+ BA.NumberToString(Common.Round2(_maxwind, 1)));
				}
				// Shows the outside temperature, the dew point and their difference, each to one
				// decimal.
				_lrocio.setText("  Text: " + BA.NumberToString(Common.Round2(_temp, 1)) + ""
						+ BA.NumberToString(Common.Round2(_dewpoint, 1)) + ""
						+ BA.NumberToString(Common.Round2(_temp - _dewpoint, 1)));
				// These counts and sums feed writeAverages at the next minute write.
				_count1 = _count1 + 1;
				_sensor1brightsum = _sensor1brightsum + _bright;
				_sensor1tambsum = _sensor1tambsum + _tamb;
				_sensor1tskysum = _sensor1tskysum + _tsky;
			} else if ((_sensorname).equals(_tfnsensor2.getText())) {
				_label2b.setText(BA.NumberToString(Common.Round2(_freq, 3)));
				_label3b.setText(BA.NumberToString(Common.Round2(_bright, 2)));
				_label8b.setText(_packet.getHostAddress());
				_label12b.setText(BA.NumberToString(Common.Round2(_tamb, 2)));
				_label14b.setText(BA.NumberToString(Common.Round2(_tsky, 2)));
				_label10b.setText(BA.NumberToString(_seq));
				_label16b.setText(BA.NumberToString(_skyraw));
				_count2 = _count2 + 1;
				_sensor2brightsum = _sensor2brightsum + _bright;
				_sensor2tambsum = _sensor2tambsum + _tamb;
				_sensor2tskysum = _sensor2tskysum + _tsky;
			} else if ((_sensorname).equals(_tfnsensor3.getText())) {
				_label2c.setText(BA.NumberToString(Common.Round2(_freq, 3)));
				_label3c.setText(BA.NumberToString(Common.Round2(_bright, 2)));
				_label8c.setText(_packet.getHostAddress());
				_label12c.setText(BA.NumberToString(Common.Round2(_tamb, 2)));
				_label14c.setText(BA.NumberToString(Common.Round2(_tsky, 2)));
				_label10c.setText(BA.NumberToString(_seq));
				_label16c.setText(BA.NumberToString(_skyraw));
				_count3 = _count3 + 1;
				_sensor3brightsum = _sensor3brightsum + _bright;
				_sensor3tambsum = _sensor3tambsum + _tamb;
				_sensor3tskysum = _sensor3tskysum + _tsky;
			} else if ((_sensorname).equals(_tfnsensor4.getText())) {
				_label2d.setText(BA.NumberToString(Common.Round2(_freq, 3)));
				_label3d.setText(BA.NumberToString(Common.Round2(_bright, 2)));
				_label8d.setText(_packet.getHostAddress());
				_label12d.setText(BA.NumberToString(Common.Round2(_tamb, 2)));
				_label14d.setText(BA.NumberToString(Common.Round2(_tsky, 2)));
				_label10d.setText(BA.NumberToString(_seq));
				_label16d.setText(BA.NumberToString(_skyraw));
				_count4 = _count4 + 1;
				_sensor4brightsum = _sensor4brightsum + _bright;
				_sensor4tambsum = _sensor4tambsum + _tamb;
				_sensor4tskysum = _sensor4tskysum + _tsky;
			}
			// Any processed packet counts as activity for the idle check, whether or not its name
			// matched a row.
			_idleticks = 0;
			_msgpending = true;
			if (_cbsave.getChecked()) {
				// The file is named from the packet's sensor name, not from _recfilename.
				writeSample(_sensorname);
			}
		}
		return "";
	}

	public static String _webview1_pagefinished(String _url) throws Exception {
		return "";
	}
}
