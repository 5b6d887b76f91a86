// Plain stand-in for Google Play services maps (a device service no registry serves): the box around some points.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public static final class Builder {
		private boolean empty = true;

		public Builder include(LatLng point) {
			// The point is ignored; only whether any point was included is kept.
			empty = false;
			return this;
		}

		public LatLngBounds build() {
			if (empty) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds();
		}
	}
}
