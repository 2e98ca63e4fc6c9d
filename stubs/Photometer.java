// Stand-in for the sky photometers (a device): run as `java stubs/Photometer.java NAME...`. Once a second it sends,
// for each name, two JSON datagrams to 127.0.0.1:2255 with readings that change from second to second, and it
// serves a one-line web page on 127.0.0.1 port 80, as a photometer's own page.
import com.sun.net.httpserver.HttpServer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Photometer {
	public static void main(String[] names) throws Exception {
		try {
			HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			web.createContext("/", exchange -> {
				byte[] page = "<html><body>Photometer stand-in</body></html>".getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				exchange.sendResponseHeaders(200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			});
			web.start();
		} catch (Exception e) {
			System.out.println("No web page on port 80: " + e);
		}
		InetAddress monitor = InetAddress.getByName("127.0.0.1");
		try (DatagramSocket socket = new DatagramSocket()) {
			for (int seq = 1;; seq++) {
				double wave = Math.sin(seq / 10.0);
				for (String name : names) {
					String json = String.format(java.util.Locale.ROOT,
							"{\"name\":\"%s\",\"udp\":%d,\"freq\":%.3f,\"mag\":%.2f,\"mpsas\":%.2f,\"skyraw\":%d,"
									+ "\"tamb\":%.2f,\"tsky\":%.2f,\"alt\":%.1f,\"azi\":%.1f,\"wind\":%d,\"text\":%.1f,"
									+ "\"hrel\":%.0f,\"pres\":%.0f}",
							name, seq, 1200 + 100 * wave, 20.5 + wave, 20.4 + wave, 30000 + seq % 100,
							12 + wave, -15 + 2 * wave, 45 + 10 * wave, (seq * 3) % 360.0, 20 + seq % 50, 11 + wave,
							60 + 10 * wave, 1012 + wave);
					byte[] data = json.getBytes(StandardCharsets.UTF_8);
					for (int copy = 0; copy < 2; copy++) {
						socket.send(new DatagramPacket(data, data.length, monitor, 2255));
					}
				}
				Thread.sleep(1000);
			}
		}
	}
}
