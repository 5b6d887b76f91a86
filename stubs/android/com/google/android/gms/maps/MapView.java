// Plain stand-in for Google Play services maps (a device service no registry serves): a FrameLayout that shows the
// markers of its GoogleMap as child views; the lifecycle calls do nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final GoogleMap map = new GoogleMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Never null here, unlike Play services, where getMap may return null.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
