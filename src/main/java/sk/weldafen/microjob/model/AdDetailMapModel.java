/*
 * Shows one ad location on a map. init reads the point from the extras and finds the MapView,
 * initMap then builds the MapHelper on it, and resumeMap shows the point and puts its title in the
 * action bar. The order matters: init must run before initMap so mapView is set, and initMap
 * before onSaveInstanceState or resumeMap, since mapHelper is null until then.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import sk.welvilor.common.ModelBase;
import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MapHelper;
import sk.weldafen.microjob.MapPosition;
import sk.weldafen.microjob.R;

public class AdDetailMapModel extends ModelBase {
	/**
	 * Extras keys under which the caller passes the point's coordinates, pin colour and texts.
	 */
	public static String MAP_POINT_LONG = "MAP_POINT_LONG";
	public static String MAP_POINT_LAT = "MAP_POINT_LAT";
	public static String MAP_POINT_PIN_COLOR = "MAP_POINT_PIN_COLOR";
	public static String MAP_POINT_TITLE = "MAP_POINT_TITLE";
	public static String MAP_POINT_SUBTITLE = "MAP_POINT_SUBTITLE";

	public MapView mapView;
	public MapHelper mapHelper;
	private MapPosition point;

	public AdDetailMapModel(Activity activity) {
		super(activity);
	}

	@Override
	public void init(Bundle extra) {
		// The point starts at (0, 0), so resumeMap still has a position when no extras are given.
		point = new MapPosition();
		point.position = new LatLng(0, 0);

		if (extra != null) {
			// Each coordinate falls back to 0 on its own: only MAP_POINT_LAT = 48.1 gives (48.1,
			// 0).
			double lat = 0;
			double lon = 0;
			if (extra.containsKey(MAP_POINT_LAT)) {
				lat = extra.getDouble(MAP_POINT_LAT);
			}
			if (extra.containsKey(MAP_POINT_LONG)) {
				lon = extra.getDouble(MAP_POINT_LONG);
			}
			if (extra.containsKey(MAP_POINT_TITLE)) {
				point.title = extra.getString(MAP_POINT_TITLE);
			}
			if (extra.containsKey(MAP_POINT_SUBTITLE)) {
				point.subTitle = extra.getString(MAP_POINT_SUBTITLE);
			}
			if (extra.containsKey(MAP_POINT_PIN_COLOR)) {
				point.pinColor = extra.getInt(MAP_POINT_PIN_COLOR);
			}
			point.position = new LatLng(lat, lon);
		}

		initControls();
		initActions();
	}

	public void initMap(Bundle savedInstanceState) {
		mapHelper = new MapHelper(modelActivity);
		mapHelper.initMap(savedInstanceState, mapView);
	}

	private void initActions() {
	}

	private void initControls() {
		mapView = (MapView) modelActivity.findViewById(R.id.map);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		mapHelper.onSaveInstanceState(outState);
	}

	@Override
	public void executeAction(int actionId, Object args) {
	}

	public void resumeMap() {
		mapHelper.showPoint(true, point);
		// Requires the activity to be an ApplicationSessionActivity; the title stays null if no
		// MAP_POINT_TITLE was passed.
		ActionBar ab = ((ApplicationSessionActivity) modelActivity).getSupportActionBar();
		ab.setTitle(point.title);
	}
}
