// Plain stand-in for Google Play services maps (a device service no registry serves): makes camera updates.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	/**
	 * Every update is empty: the position, bounds, sizes and padding are all ignored.
	 */
	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate();
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate();
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		return new CameraUpdate();
	}
}
