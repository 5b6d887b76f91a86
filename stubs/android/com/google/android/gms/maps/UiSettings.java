// Plain stand-in for Google Play services maps (a device service no registry serves): the stand-in map has no
// gestures or zoom controls, so these settings change nothing.
package com.google.android.gms.maps;

public class UiSettings {
	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
