/*
 * Holds a category's id, name, image URL and one extra text field, each with a plain getter and
 * setter. Every String getter returns an empty string when its field is null, so callers never
 * receive null text.
 */
package sk.weldafen.microjob.entity;

public class CategoryGen {
	private int _categoryId;
	private String _name;
	private String _imageUrl;
	/**
	 * _text1 is free text with no meaning given to it here, and it follows the same null-to-empty
	 * rule.
	 */
	private String _text1;
	
	public int getCategoryId() {
		return _categoryId;
	}
	
	public void setCategoryId(int value) {
		_categoryId = value;
	}
	
	public String getName() {
		// A null or never-set name comes back as an empty string.
		return _name == null ? "" : _name;
	}
	
	public void setName(String value) {
		_name = value;
	}
	
	public String getImageUrl() {
		return _imageUrl == null ? "" : _imageUrl;
	}
	
	public void setImageUrl(String value) {
		_imageUrl = value;
	}
	
	public String getText1() {
		return _text1 == null ? "" : _text1;
	}
	
	public void setText1(String value) {
		_text1 = value;
	}
}
