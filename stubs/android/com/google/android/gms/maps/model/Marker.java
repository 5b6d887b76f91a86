// Plain stand-in for Google Play services maps (a device service no registry serves): a marker placed on the map.
package com.google.android.gms.maps.model;

public final class Marker {
	private final String title;
	private final LatLng position;

	/**
	 * The real Marker has no public constructor.
	 */
	public Marker(MarkerOptions options) {
		title = options.getTitle();
		position = options.position;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}
}
