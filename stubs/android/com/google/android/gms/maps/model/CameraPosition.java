// Plain stand-in for Google Play services maps (a device service no registry serves): a camera target and angles, which the
// stand-in's map does not follow.
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public static final class Builder {
		/**
		 * Every setter ignores its value, and build() keeps nothing.
		 */
		public Builder target(LatLng target) {
			return this;
		}

		public Builder zoom(float zoom) {
			return this;
		}

		public Builder bearing(float bearing) {
			return this;
		}

		public Builder tilt(float tilt) {
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition();
		}
	}
}
