/*
 * onStartCommand does its setup only while locationManager is null: it seeds LocationData from
 * each provider's last fix and subscribes to both providers. onLocationChanged then copies every
 * update into LocationData until onDestroy unsubscribes. START_STICKY asks the system to restart
 * the service after it is killed. Binding is not offered.
 */
package sk.welvilor.common.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * While started, takes location updates from the network and GPS providers and writes
 * them, and the last known positions, into LocationData.
 */
public class CurrentLocationService extends Service implements LocationListener {

	private LocationManager locationManager;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Started again on every activity start; the updates are requested once.
		if (locationManager == null) {
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// Network is read before GPS, so when both have a last fix the GPS one is what stays
			// in LocationData.
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				// Asked while switched off too: its updates come once it is switched on.
				if (!locationManager.getAllProviders().contains(provider))
					continue;
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null)
					LocationData.setLocation(last);
				// Updates come at most every 30 s, and only after at least 50 m of movement, as
				// LocationManager's minTime and minDistance.
				locationManager.requestLocationUpdates(provider, 30000, 50, this);
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (locationManager != null)
			locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		LocationData.setLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
