// Plain stand-in for Google Play services maps (a device service no registry serves): a marker icon, kept as the
// drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	/**
	 * The Play services descriptor exposes no such field.
	 */
	public final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
