/*
 * Runs MosquittoService through its connection life by sending it action intents: start, a
 * keep-alive publish, a reconnect after the broker drops it, a wait for a RECONNECT command while
 * the device is offline, and stop. The connected helper reads the service's running flag, its MQTT
 * client and the next scheduled alarm to decide when each step has taken effect.
 */
package com.syrelio.localize.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syrelio.localize.AppTest;
import com.syrelio.localize.data.Usuario;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

public class MosquittoServiceTest extends AppTest {

	private Intent action(String name) {
		// Action names are the service class name plus a suffix, e.g.
		// "com.syrelio.localize.service.MosquittoService.START".
		return new Intent(host.app, MosquittoService.class).setAction(MosquittoService.class.getName() + "." + name);
	}

	/** Connected, subscribed and with its keep-alive alarm set, as the service ends a connection. */
	private boolean connected(MosquittoService service) {
		return service.running && service.mqttClient != null && service.mqttClient.isConnected()
				&& shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null;
	}

	/** Another client taking the rider's client id cuts the service's connection at the broker. */
	private void cutConnection(String clientId) throws MqttException {
		MqttClient intruder = new MqttClient("ssl://broker.example:8883", clientId, new MemoryPersistence());
		intruder.connect();
		intruder.disconnect();
		intruder.close();
	}

	@Test
	public void startKeepAliveLostConnectionReconnectAndStop() throws MqttException {
		Usuario rider = registerRider(SOL_LAT, SOL_LNG);
		host.startService(action("START"));
		MosquittoService service = host.mosquitto();
		waitFor(() -> connected(service));

		MqttClient watcher = new MqttClient("ssl://broker.example:8883", "watcher", new MemoryPersistence());
		watcher.connect();
		AtomicInteger keepAlives = new AtomicInteger();
		// The keep-alive topic is built from the rider's user id, and each message received on it
		// counts one.
		watcher.subscribe("/users/" + rider.getIdUsuario() + "/keepalive", (topic, message) -> keepAlives.incrementAndGet());
		host.startService(action("KEEPALIVE"));
		// One KEEPALIVE command must publish exactly one message.
		waitFor(() -> keepAlives.get() == 1);
		watcher.disconnect();

		MqttClient first = service.mqttClient;
		cutConnection(rider.getIdUsuario());
		// After a cut with the network up, the service must reconnect on its own with a new client
		// object, so the old reference tells the two apart.
		waitFor(() -> connected(service) && service.mqttClient != first);

		// lost while the device has no network: it waits for the RECONNECT command
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The current network info is kept so it can be restored before RECONNECT, and removed so
		// the lost connection finds no network.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		cutConnection(rider.getIdUsuario());
		// With no network, the service drops its client instead of reconnecting.
		waitFor(() -> service.mqttClient == null);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		host.startService(action("RECONNECT"));
		waitFor(() -> connected(service));

		host.startService(action("STOP"));
		// STOP clears both the running flag and the client.
		waitFor(() -> !service.running && service.mqttClient == null);
	}
}
