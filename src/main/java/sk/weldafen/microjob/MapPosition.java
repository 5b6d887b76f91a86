/*
 * Serializable data for one map pin: coordinates, title, subtitle, the item id it refers to and
 * its icon drawable.
 */
package sk.weldafen.microjob;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class MapPosition implements Serializable{
	private static final long serialVersionUID = AppCodes.ID_SERAILIZABLE_MAP_POSITION;
	public LatLng position;
	public String title;
	public int itemId;
	public String subTitle;
	public int pinColor;
}
