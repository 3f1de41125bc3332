// Stand-in for the device that hosts the app, on Robolectric: it does only what Android does for
// the app (a GPS fix from the location provider, creating the activities and services the app
// starts, handing ConsultaPosicion's binder to bindService, running the main thread, and, in
// Runner, the device's Apache HTTP client). Everything else is the app's own code.
package com.syrelio.localize.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.syrelio.localize.activity.TaxiActivity;
import com.syrelio.localize.service.ConsultaPosicion;
import com.syrelio.localize.service.MosquittoService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLooper;

public class AppHost {

	/**
	 * Robolectric with the device's Apache HTTP client whole: android-all holds a few of its older
	 * classes (its SSLSocketFactory among them), which would otherwise be taken before those of
	 * httpclient and break its https scheme.
	 */
	public static class Runner extends RobolectricTestRunner {

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http").build();
		}
	}

	public final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<ConsultaPosicion> consulta;
	private ServiceController<MosquittoService> mosquitto;
	private int startId;

	/**
	 * A GPS fix, as the device's location provider gives it to the app, with location on.
	 */
	public void feedFix(double latitude, double longitude) {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(location);
	}

	/**
	 * Creates and shows the activity that the intent names, as Android does when the app starts it.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T open(Intent intent) {
		if (consulta == null && TaxiActivity.class.getName().equals(intent.getComponent().getClassName())) {
			// The position service, ready for the bindService of the map screen, its one client
			consulta = Robolectric.buildService(ConsultaPosicion.class).create();
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConsultaPosicion.class),
					consulta.get().onBind(new Intent(app, ConsultaPosicion.class)));
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public <T extends Activity> T open(Class<T> type) {
		return open(new Intent(app, type));
	}

	/**
	 * The next activity the app asked to start, or null.
	 */
	public Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Runs the app's main thread, and starts or stops the services it asks for, until the condition
	 * holds or the time is up; tells whether it holds.
	 */
	public boolean runUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			ShadowLooper.idleMainLooper();
			serveServices();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// the app's clock moves on with the real one, which its other threads need
			SystemClock.sleep(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return condition.getAsBoolean();
			}
		}
	}

	public MosquittoService mosquitto() {
		return mosquitto == null ? null : mosquitto.get();
	}

	public ConsultaPosicion consulta() {
		return consulta == null ? null : consulta.get();
	}

	/**
	 * Hands a command to the messaging service, as startService does.
	 */
	public void startService(Intent intent) {
		if (mosquitto == null) {
			mosquitto = Robolectric.buildService(MosquittoService.class, intent).create();
			setRunning(mosquitto);
		}
		mosquitto.withIntent(intent).startCommand(0, ++startId);
	}

	/**
	 * Ends the run as the end of the app's process does: its services are destroyed.
	 */
	public void stop() {
		if (consulta != null) {
			consulta.destroy();
		}
		if (mosquitto != null) {
			mosquitto.destroy();
			setRunning(null);
			// its client disconnects on the service's own thread
			runUntil(() -> false, 500);
		}
	}

	/**
	 * What the activity manager lists as running: the messaging service while it lives.
	 */
	private void setRunning(ServiceController<MosquittoService> service) {
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		if (service != null) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, MosquittoService.class);
			running.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	private void serveServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (MosquittoService.class.getName().equals(intent.getComponent().getClassName())) {
				startService(intent);
			}
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			if (mosquitto != null && MosquittoService.class.getName().equals(intent.getComponent().getClassName())) {
				mosquitto.destroy();
				mosquitto = null;
				setRunning(null);
			}
		}
	}
}
