// Stand-in for the runtime's SocketWrapper: a UDP socket that raises <event>_packetarrived for each datagram.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class SocketWrapper {
	public static class UDPSocket {
		private DatagramSocket socket;

		public void Initialize(BA ba, String eventName, int port, int receiveBufferSize) throws SocketException {
			socket = new DatagramSocket(port);
			Thread receiver = new Thread(() -> {
				while (true) {
					DatagramPacket packet = new DatagramPacket(new byte[receiveBufferSize], receiveBufferSize);
					try {
						socket.receive(packet);
					} catch (IOException e) {
						return;
					}
					// The receiver thread raises each event itself, so with a plain BA the sub
					// runs on that thread, unlike the runtime, which raises PacketArrived on the
					// main thread.
					ba.raiseEvent(this, eventName + "_packetarrived", new UDPPacket(packet));
				}
			}, "udp-" + port);
			receiver.setDaemon(true);
			receiver.start();
		}

		public static class UDPPacket {
			private final DatagramPacket packet;

			UDPPacket(DatagramPacket packet) {
				this.packet = packet;
			}

			public byte[] getData() {
				return packet.getData();
			}

			public int getOffset() {
				return packet.getOffset();
			}

			public int getLength() {
				return packet.getLength();
			}

			public String getHostAddress() {
				return packet.getAddress().getHostAddress();
			}
		}
	}
}
