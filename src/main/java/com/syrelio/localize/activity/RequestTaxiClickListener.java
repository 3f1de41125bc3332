/*
 * Toggles the request button between asking for a ride and cancelling one, using the button's
 * content description as the state. In the request state it needs estaParado and a GPS fix. In the
 * other state it resets to state "0", sends positions, clears the stored taxi info and restores
 * the layout.
 */
package com.syrelio.localize.activity;

import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.syrelio.localize.R;
import com.syrelio.localize.service.ConsultaPosicion;
import com.syrelio.localize.service.ServerApi;

class RequestTaxiClickListener implements View.OnClickListener {

	final TaxiActivity activity;

	RequestTaxiClickListener(TaxiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// The content description equals the solicitar string only in the request state; the else
		// branch sets it back to that string.
		if (activity.botonSolicitar.getContentDescription().toString()
				.equals(activity.getString(R.string.solicitar))) {
			if (activity.estaParado) {
				// With no GPS fix yet, the tap does nothing and shows no message.
				if (activity.ubicacionGps != null) {
					activity.lanzarSolicitarCarrera();
				}
			} else {
				activity.mostrarMalaPosicion();
			}
		} else {
			activity.botonSolicitar.setImageResource(R.drawable.solicitartaxi2);
			// Set visible before enviarPosiciones so the send carries state "0".
			ConsultaPosicion.visible = "0";
			activity.botonSolicitar
					.setContentDescription(activity.getString(R.string.solicitar));
			activity.textoEstado = (TextView) activity.findViewById(R.id.TextView02);
			activity.textoEstado.setText(activity.getString(R.string.estadoSolicitar));
			activity.enviarPosiciones();
			activity.preferencias = PreferenceManager
					.getDefaultSharedPreferences(activity);
			ServerApi.saveInfoTaxi(activity.preferencias, null);
			// Any layout error is logged and swallowed, so the state reset above stays in effect.
			try {
				LinearLayout linearLayout = (LinearLayout) activity
						.findViewById(R.id.layout_lineal);
				linearLayout.removeView(activity
						.findViewById(R.id.direccionCarreraCompleta));
				int orientation = activity.getResources().getConfiguration().orientation;
				// On screens smaller than large and not in portrait orientation, layout_root is
				// stretched to fill its parent after the ride detail view is removed.
				if (((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE)
						&& (orientation != Configuration.ORIENTATION_PORTRAIT)) {
					FrameLayout layoutRoot = (FrameLayout) activity
							.findViewById(R.id.layout_root);
					LayoutParams lp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					layoutRoot.setLayoutParams(lp);
				}
			} catch (Exception e) {
				Log.e("TaxiActivity", "error" + e);
			}
		}
	}
}
