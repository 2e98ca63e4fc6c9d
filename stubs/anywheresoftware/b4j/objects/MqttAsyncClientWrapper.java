// Stand-in for the runtime's MQTT client on Paho: Connect2 raises <event>_connected with true or false.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAsyncClientWrapper {
	private MqttAsyncClient client;
	private BA ba;
	private String eventName;

	public void Initialize(BA ba, String eventName, String serverURI, String clientId) throws MqttException {
		this.ba = ba;
		this.eventName = eventName;
		client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
	}

	public void Connect2(Object options) throws MqttException {
		// No callback is set on the client, so this stub never raises _disconnected when the
		// connection drops, unlike the runtime's MQTT client, which does.
		client.connect((MqttConnectOptions) options, null, new IMqttActionListener() {
			public void onSuccess(IMqttToken token) {
				ba.raiseEvent(MqttAsyncClientWrapper.this, eventName + "_connected", true);
			}

			public void onFailure(IMqttToken token, Throwable e) {
				ba.raiseEvent(MqttAsyncClientWrapper.this, eventName + "_connected", false);
			}
		});
	}

	public boolean getConnected() {
		return client.isConnected();
	}

	public void Publish(String topic, byte[] payload) throws MqttException {
		client.publish(topic, payload, 1, false);
	}

	public static class MqttConnectOptionsWrapper {
		private MqttConnectOptions options;

		public void Initialize(String userName, String password) {
			options = new MqttConnectOptions();
			if (!userName.isEmpty()) {
				options.setUserName(userName);
			}
			if (!password.isEmpty()) {
				options.setPassword(password.toCharArray());
			}
		}

		public Object getObject() {
			return options;
		}
	}
}
