package com.syrelio.localize.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

class TaxiServiceConnection implements ServiceConnection {
	
	final TaxiActivity activity;
	
	TaxiServiceConnection(TaxiActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
	    // Conectado a la clase con una interfaz para hablar con el servicio.
	    activity.mensajero = new Messenger(service);
	    Log.d("TaxiActivity", "Attached.");
	    try {
	        // What 1 is is set by the service; replyTo lets the service send messages back to this
	        // activity.
	        Message msg = Message.obtain(null, 1);
	        msg.replyTo = activity.replyMessenger;
	        activity.mensajero.send(msg);
	        Log.d("TaxiActivity", "envio mloc.");
	        // The second message carries ubicacionGps in obj; it is sent after the first, on the
	        // same messenger.
	        msg = Message.obtain(null, 3,
	                activity.ubicacionGps);
	        activity.mensajero.send(msg);
	    } catch (RemoteException e) {
	        // En este caso el servicio ha crasheado.
	    }
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Esto es llamado cuando la conexion con un servicio ha sido perdida
		// inesperadamente.
		activity.mensajero = null;
		Log.d("TaxiActivity", "Disconnected.");
	}
	
}
