/*
 * Ad image that adds in-memory photo data and a content Uri.
 */
package sk.weldafen.microjob.entity;

import android.net.Uri;

public class AdImage extends AdImageGen {
	public String photoData;
	public Uri uri;
}
