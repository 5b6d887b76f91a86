/*
 * Holds an image's id, URL and type as a plain value holder, and its URL getter gives an empty
 * string in place of null.
 */
package sk.weldafen.microjob.entity;

public class AdImageGen {
	private int _adImageId;
	private String _imageUrl;
	private int _imagetype;
	
	public int getAdImageId() {
		return _adImageId;
	}
	
	public void setAdImageId(int value) {
		_adImageId = value;
	}
	
	public String getImageUrl() {
		// Returns an empty string when no URL was set or null was stored.
		return _imageUrl == null ? "" : _imageUrl;
	}
	
	public void setImageUrl(String value) {
		_imageUrl = value;
	}
	
	public int getImagetype() {
		return _imagetype;
	}
	
	public void setImagetype(int value) {
		// Any int is stored unchanged; zero is the starting value.
		_imagetype = value;
	}
}
