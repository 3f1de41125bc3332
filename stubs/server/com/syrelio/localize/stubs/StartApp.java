// The start of the program on its host, Robolectric (a device can't be had here): it brings up
// the stub server, lets two drivers post their positions near the place as the drivers' app
// would, and creates the launcher activity InicioActivity with a GPS fix at the place given as
// -Dlat and -Dlng. From there the app's own code runs; this prints what each screen shows until
// the map screen shows the rider's street and the taxis around.
package com.syrelio.localize.stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrelio.localize.R;
import com.syrelio.localize.activity.InicioActivity;
import com.syrelio.localize.activity.TaxiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppHost.Runner.class)
public class StartApp {

	@Test
	public void start() {
		double lat = Double.parseDouble(System.getProperty("lat", "40.4169"));
		double lng = Double.parseDouble(System.getProperty("lng", "-3.7035"));
		StubServer server = StubServer.start();
		AppHost host = new AppHost();
		try {
			server.postDriverPosition(server.registerDriver("conductor1@example.com", "1111"), lat + 0.003, lng - 0.002, true);
			server.postDriverPosition(server.registerDriver("conductor2@example.com", "2222"), lat - 0.002, lng + 0.003, true);
			host.feedFix(lat, lng);
			InicioActivity inicio = host.open(InicioActivity.class);
			show(inicio);
			host.runUntil(() -> Shadows.shadowOf(host.app).peekNextStartedActivity() != null
					|| ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
			if (ShadowAlertDialog.getLatestAlertDialog() != null) {
				show(inicio);
				return;
			}
			TaxiActivity taxi = host.open(host.nextStarted());
			GoogleMap map = ((SupportMapFragment) taxi.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			TextView street = (TextView) taxi.findViewById(R.id.TextViewDireccion02);
			host.runUntil(() -> !map.getMarkers().isEmpty()
					&& !street.getText().toString().equals(taxi.getString(R.string.cargando)), 20000);
			show(taxi);
			System.out.println("  mapa centrado en " + map.getCameraPosition().target);
			for (MarkerOptions marker : map.getMarkers()) {
				System.out.println("  taxi en " + marker.getPosition());
			}
		} finally {
			host.stop();
			server.stop();
		}
	}

	/**
	 * Prints the screen's name, the texts it shows and its latest dialog.
	 */
	private static void show(Activity activity) {
		System.out.println("[" + activity.getClass().getSimpleName() + "]");
		print(activity.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  diálogo: " + Shadows.shadowOf(dialog).getTitle() + " - "
					+ Shadows.shadowOf(dialog).getMessage());
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
