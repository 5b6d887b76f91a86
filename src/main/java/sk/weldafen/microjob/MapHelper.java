package sk.weldafen.microjob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import sk.welvilor.common.location.LocationData;
import sk.weldafen.microjob.controller.AdDetailActivity;
import sk.weldafen.microjob.model.AdDetailModel;

/**
 * Wraps a MapView for an Activity. It forwards lifecycle calls, places markers, and opens the ad
 * detail when a marker's info window is clicked.
 */
public class MapHelper {
	private GoogleMap mMap; // Might be null if Google Play services APK is not available.
	private MapView mMapView;
	private LatLng myPosition;
	private Activity _activity;
	public boolean isInicialized;
	List<MapPosition> _positions;
	
	public MapHelper(Activity activity) {
		_activity = activity;
	}
	
	/**
	 * Returns true only when Play services report SUCCESS and the maps initializer succeeds.
	 * Otherwise every lifecycle call below does nothing.
	 */
	public boolean initMap(Bundle savedInstanceState,MapView mapView) {
		mMapView = mapView;
		isInicialized = false;
		int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_activity.getApplicationContext());
		if (statusCode == ConnectionResult.SUCCESS) { 
			try {
				MapsInitializer.initialize(_activity);
				isInicialized = true;
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			}
			mMapView.onCreate(savedInstanceState);
		}
		return isInicialized;
	}

	public void onResume() {
		if (isInicialized){
			mMapView.onResume();
			// The map is obtained lazily on resume. Once mMap is set, setUpMapIfNeeded does
			// nothing, so the click listener is attached only once.
			setUpMapIfNeeded();
		}
	}

	public void onPause() {
		if (isInicialized){
		  mMapView.onPause();
		}
	}

	public void onDestroy() {
		if (isInicialized){
		   mMapView.onDestroy();
		}
	}

	public void onLowMemory() {
		if (isInicialized){
		   mMapView.onLowMemory();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (isInicialized){
 		  mMapView.onSaveInstanceState(outState);
		}
	}

	/**
	 * Sets up the map if it has not already been instantiated. This will ensure that we only ever
	 * call {@link #setUpMap()} once when {@link #mMap} is not null.
	 * <p>
	 * Clicking a marker's info window opens the detail of the matching ad.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the MapView.
			mMap = mMapView.getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
				  if (_positions!=null) {
					for (MapPosition mapItem: _positions) {
						// A marker is matched back to its item by title and by coordinates rounded
						// to four decimals, e.g. 48.14816 and 48.148162 both give 481482. The
						// first match wins. The current-position marker has no title, so it never
						// opens a detail.
						if(mapItem.title.equals(marker.getTitle()) && 
						Math.round(10000.0*(mapItem.position.latitude))==Math.round(10000.0*(marker.getPosition().latitude)) && 
						Math.round(10000.0*(mapItem.position.longitude))==Math.round(10000.0*(marker.getPosition().longitude))
						 ) {
								Intent in = new Intent(_activity, AdDetailActivity.class);
		        		    	in.putExtra(AdDetailModel.PRM_AD_ID, mapItem.itemId);
		        		    	_activity.startActivityForResult(in, AppCodes.ID_ACTION_AD_DETAIL);
						break;
						}
					 }
				    }
				}
				});
			}
		}
	}

	/**
	 * Adds a marker at the current position, if it is known.
	 * <p>
	 * This should only be called once and when we are sure that {@link #mMap} is not null.
	 */
	private void setUpMap() {
		myPosition= new LatLng(LocationData.getLatitude(),LocationData.getLongitude());
		// Latitude and longitude both 0 is taken to mean there is no fix yet.
		if ((myPosition.latitude!=0)||(myPosition.longitude!=0)) {
			mMap.addMarker(new MarkerOptions().position(myPosition));
		}
	}
	
	
	/**
	 * Drawing waits for the next global layout, because the bounds-based camera update needs the
	 * view measured. With showCurrentPosition, the device marker is added and both points are
	 * fitted in view. Otherwise the camera animates to the point alone.
	 */
	public void showPoint(boolean showCurrentPosition,MapPosition position){
		if(mMapView.getViewTreeObserver().isAlive()){
			mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi") // We check which build version we are using.
				@Override
				public void onGlobalLayout() {
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					
					// Each call replaces all markers, including any placed by showPoints.
					mMap.clear();
					//is my position active and known
					if (showCurrentPosition&&
					(LocationData.getLatitude()!=0||LocationData.getLongitude()!=0) ) {
						myPosition= new LatLng(LocationData.getLatitude(),LocationData.getLongitude());
						builder.include(myPosition);
						mMap.addMarker(new MarkerOptions().position(myPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.phone_position)));
					}
					else {
						// Reset to 0,0, the same value used elsewhere for an unknown position.
						myPosition =  new LatLng(0.0,0.0);
					}  
					// 0 means no pin was chosen. The default is written back into the caller's
					// object.
					if (position.pinColor == 0){
					  position.pinColor = R.drawable.pin_red;
					}
					mMap.addMarker(new MarkerOptions().position(position.position).title(position.title).snippet(position.subTitle).icon(BitmapDescriptorFactory.fromResource(position.pinColor)));
					builder.include(position.position);
					if (!showCurrentPosition) {
						//Nastavíme nová súradnice
							CameraPosition newPos = new CameraPosition.Builder()  
							.target(position.position)     
							.zoom(10)                  
							.bearing(0)     
							.tilt(25)      
							.build(); 
							mMap.animateCamera(CameraUpdateFactory.newCameraPosition(newPos));    		 
					} else {
						// The 50 px padding keeps both markers clear of the edges.
						mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
					}
					// Remove listener so this runs only once.
					if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
						// removeGlobalOnLayoutListener is the pre-API-16 name.
						// removeOnGlobalLayoutListener only exists from Jelly Bean on.
						mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}
	}
	
	/**
	 * The stored list is what info-window clicks search, so it is used until the next call. Each
	 * pinColor must already be a drawable id here, since no default is applied.
	 */
	public void showPoints(boolean showCurrentPosition,List<MapPosition> positions){
		_positions = positions;
		if(mMapView.getViewTreeObserver().isAlive()){
			mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi") // We check which build version we are using.
				@Override
				public void onGlobalLayout() {
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					
					mMap.clear();
					//is my position active and known
					if (showCurrentPosition&&
					(LocationData.getLatitude()!=0||LocationData.getLongitude()!=0) ) {
						myPosition= new LatLng(LocationData.getLatitude(),LocationData.getLongitude());
						builder.include(myPosition);
						mMap.addMarker(new MarkerOptions().position(myPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.phone_position)));
					}
					else {
						myPosition = new LatLng(0.0,0.0);
					}
					for(MapPosition mapItem: _positions) {
						mMap.addMarker(new MarkerOptions()
						  .position(mapItem.position)									
						  .title(mapItem.title)
						  .snippet(mapItem.subTitle)
						  .icon(BitmapDescriptorFactory.fromResource(mapItem.pinColor)));
						builder.include(mapItem.position);
					}	
					// With no pin and no known position there are no bounds to show.
					if (_positions.size() > 0 || myPosition.latitude != 0 || myPosition.longitude != 0)
					try
					{
					  // This form throws IllegalStateException if the map has no size yet. The
					  // fallback passes an explicit 400x400 px area with no padding.
					  CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
					  mMap.moveCamera(cu);
					}catch(Exception ex)
					{
					  CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 400,400,0);
					  mMap.animateCamera(cu);
					}
					
					// Remove listener so this runs only once.
					if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
						mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
			// Forces the listener to run now instead of waiting for the next layout pass.
			mMapView.getViewTreeObserver().dispatchOnGlobalLayout();
		}
	}
}
