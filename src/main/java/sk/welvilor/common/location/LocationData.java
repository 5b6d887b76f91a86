/*
 * A static holder shared between the location service and its readers; the fields are volatile so
 * that a reader on another thread sees the newest writes.
 */
package sk.welvilor.common.location;

import android.location.Location;

/**
 * The last known device position, written by CurrentLocationService. 0/0 means no fix yet.
 */
public class LocationData {

	private static volatile double latitude;
	private static volatile double longitude;

	public static double getLatitude() {
		return latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	public static void setLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}
}
