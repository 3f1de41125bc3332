// Stand-in for Google Play services' GooglePlayServicesClient: only the call the app makes.
package com.google.android.gms.common;

public interface GooglePlayServicesClient {
	void disconnect();
}
