/*
 * Ad record that adds a list of photos to AdGen's fields.
 */
package sk.weldafen.microjob.entity;

import java.util.ArrayList;

public class Ad extends AdGen {
	public ArrayList<AdImage> photos;
}
