// Plain stand-in for Google Play services maps (a device service no registry serves): keeps its markers, shows each
// one in the MapView as a TextView with its title and icon, and a click on that view is an info-window click.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final Map<Marker, View> markers = new LinkedHashMap<>();
	private OnInfoWindowClickListener infoWindowClickListener;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		TextView tv = new TextView(view.getContext());
		tv.setText(options.getTitle());
		if (options.getIcon() != null) {
			// The marker's position is never used, so each view sits at the FrameLayout's
			// top-left; a real map places markers at their LatLng.
			tv.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resId, 0, 0, 0);
		}
		tv.setOnClickListener(v -> {
			if (infoWindowClickListener != null) {
				infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		markers.put(marker, tv);
		view.addView(tv);
		return marker;
	}

	public void clear() {
		for (View v : markers.values()) {
			view.removeView(v);
		}
		markers.clear();
	}

	public void animateCamera(CameraUpdate update) {
	}

	public void moveCamera(CameraUpdate update) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}
}
