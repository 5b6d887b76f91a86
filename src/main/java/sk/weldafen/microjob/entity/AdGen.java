/*
 * Holds one ad's fields as private values, each with a matching getter and setter, and carries no
 * logic of its own. Every String getter returns an empty string when its field is null, whether
 * the field was never set or was set to null, so callers get no null text. Numeric fields start at
 * zero, and no setter checks ranges.
 */
package sk.weldafen.microjob.entity;

public class AdGen {
	private int _adId;
	private String _imageUrl;
	private String _name;
	private String _description;
	/**
	 * A float price, so values carry float rounding, such as 0.1f being stored as 0.100000001.
	 */
	private float _price;
	private String _currency;
	/**
	 * Distance and coordinates are doubles that start at 0.0, so an ad whose position was never
	 * set reads as latitude 0, longitude 0.
	 */
	private double _distance;
	private double _latitude;
	private double _longitude;
	/**
	 * _top, _important, _favourite, _priceDeal, _priceInText, _emailDisplay and _highlight are
	 * plain ints; the setters accept any value and nothing here maps them to true or false.
	 */
	private int _top;
	private int _state;
	/**
	 * _categoryId and _categoryName form one category, and _categoryId2 and _categoryName2 form a
	 * second pair with the same rules.
	 */
	private int _categoryId;
	private String _categoryName;
	private int _typeId;
	private int _advertiserTypeId;
	private String _advertiserName;
	private String _firm;
	private int _countryId;
	/**
	 * _cityId and the free-text _city and _cityOther are stored on their own; nothing here keeps
	 * them consistent.
	 */
	private int _cityId;
	private String _city;
	private String _country;
	private String _street;
	private String _zip;
	private String _cityOther;
	private int _priceTypeId;
	private String _priceType;
	private String _url;
	private int _regionId;
	private int _districtId;
	private int _currencyId;
	private int _important;
	private int _favourite;
	/**
	 * _favouriteAddId is stored separately from _adId; setting one does not change the other.
	 */
	private int _favouriteAddId;
	private String _advertiserSurname;
	private int _priceDeal;
	private int _priceInText;
	private String _phone;
	private String _email;
	private int _emailDisplay;
	private int _categoryId2;
	private String _categoryName2;
	private int _highlight;
	
	public int getAdId() {
		return _adId;
	}

	public void setAdId(int value) {
		_adId = value;
	}

	public String getImageUrl() {
		// A null URL comes back as an empty string, so a caller that checks for null will never
		// see one.
		return _imageUrl == null ? "" : _imageUrl;
	}

	public void setImageUrl(String value) {
		_imageUrl = value;
	}

	public String getName() {
		// setName(null) followed by getName() gives an empty string, not null.
		return _name == null ? "" : _name;
	}

	public void setName(String value) {
		_name = value;
	}

	public String getDescription() {
		return _description == null ? "" : _description;
	}

	public void setDescription(String value) {
		_description = value;
	}

	public float getPrice() {
		// Returns the stored float unchanged: an unset price reads as 0.0, the same as a price of
		// zero.
		return _price;
	}

	public void setPrice(float value) {
		_price = value;
	}

	public String getCurrency() {
		return _currency == null ? "" : _currency;
	}

	public void setCurrency(String value) {
		_currency = value;
	}

	public double getDistance() {
		return _distance;
	}

	public void setDistance(double value) {
		_distance = value;
	}

	public double getLatitude() {
		// A never-set latitude and a real latitude of 0 look the same to callers.
		return _latitude;
	}

	public void setLatitude(double value) {
		_latitude = value;
	}

	public double getLongitude() {
		return _longitude;
	}

	public void setLongitude(double value) {
		_longitude = value;
	}

	public int getTop() {
		return _top;
	}

	public void setTop(int value) {
		_top = value;
	}

	public int getState() {
		return _state;
	}

	public void setState(int value) {
		_state = value;
	}

	public int getCategoryId() {
		return _categoryId;
	}

	public void setCategoryId(int value) {
		// Any int is accepted, including zero and negative ids.
		_categoryId = value;
	}

	public String getCategoryName() {
		return _categoryName == null ? "" : _categoryName;
	}

	public void setCategoryName(String value) {
		_categoryName = value;
	}

	public int getTypeId() {
		return _typeId;
	}

	public void setTypeId(int value) {
		_typeId = value;
	}

	public int getAdvertiserTypeId() {
		return _advertiserTypeId;
	}

	public void setAdvertiserTypeId(int value) {
		_advertiserTypeId = value;
	}

	public String getAdvertiserName() {
		return _advertiserName == null ? "" : _advertiserName;
	}

	public void setAdvertiserName(String value) {
		_advertiserName = value;
	}

	public String getFirm() {
		return _firm == null ? "" : _firm;
	}

	public void setFirm(String value) {
		_firm = value;
	}

	public int getCountryId() {
		return _countryId;
	}

	public void setCountryId(int value) {
		_countryId = value;
	}

	public int getCityId() {
		return _cityId;
	}

	public void setCityId(int value) {
		_cityId = value;
	}

	public String getCity() {
		return _city == null ? "" : _city;
	}

	public void setCity(String value) {
		_city = value;
	}

	public String getCountry() {
		return _country == null ? "" : _country;
	}

	public void setCountry(String value) {
		_country = value;
	}

	public String getStreet() {
		return _street == null ? "" : _street;
	}

	public void setStreet(String value) {
		_street = value;
	}

	public String getZip() {
		return _zip == null ? "" : _zip;
	}

	public void setZip(String value) {
		_zip = value;
	}

	public String getCityOther() {
		// Empty when unset, like the other text fields; a caller cannot tell an empty value from a
		// missing one.
		return _cityOther == null ? "" : _cityOther;
	}

	public void setCityOther(String value) {
		_cityOther = value;
	}

	public int getPriceTypeId() {
		return _priceTypeId;
	}

	public void setPriceTypeId(int value) {
		_priceTypeId = value;
	}

	public String getPriceType() {
		return _priceType == null ? "" : _priceType;
	}

	public void setPriceType(String value) {
		_priceType = value;
	}

	public String getUrl() {
		return _url == null ? "" : _url;
	}

	public void setUrl(String value) {
		_url = value;
	}

	public int getRegionId() {
		return _regionId;
	}

	public void setRegionId(int value) {
		_regionId = value;
	}

	public int getDistrictId() {
		return _districtId;
	}

	public void setDistrictId(int value) {
		_districtId = value;
	}

	public int getCurrencyId() {
		return _currencyId;
	}

	public void setCurrencyId(int value) {
		_currencyId = value;
	}

	public int getImportant() {
		return _important;
	}

	public void setImportant(int value) {
		_important = value;
	}

	public int getFavourite() {
		return _favourite;
	}

	public void setFavourite(int value) {
		_favourite = value;
	}

	public int getFavouriteAddId() {
		return _favouriteAddId;
	}

	public void setFavouriteAddId(int value) {
		_favouriteAddId = value;
	}

	public String getAdvertiserSurname() {
		return _advertiserSurname == null ? "" : _advertiserSurname;
	}

	public void setAdvertiserSurname(String value) {
		_advertiserSurname = value;
	}

	public int getPriceDeal() {
		return _priceDeal;
	}

	public void setPriceDeal(int value) {
		_priceDeal = value;
	}

	public int getPriceInText() {
		return _priceInText;
	}

	public void setPriceInText(int value) {
		_priceInText = value;
	}

	public String getPhone() {
		return _phone == null ? "" : _phone;
	}

	public void setPhone(String value) {
		_phone = value;
	}

	public String getEmail() {
		// The email is returned as stored, and getEmailDisplay is separate, so it is up to callers
		// whether to show it.
		return _email == null ? "" : _email;
	}

	public void setEmail(String value) {
		_email = value;
	}

	public int getEmailDisplay() {
		return _emailDisplay;
	}

	public void setEmailDisplay(int value) {
		_emailDisplay = value;
	}

	public int getCategoryId2() {
		return _categoryId2;
	}

	public void setCategoryId2(int value) {
		_categoryId2 = value;
	}
	
    public String getCategoryName2() {
		// Same null-to-empty rule as getCategoryName, applied to the second category.
		return _categoryName2 == null ? "" : _categoryName2;
	}

	public void setCategoryName2(String value) {
		_categoryName2 = value;
	}

	public int getHighlight() {
		return _highlight;
	}

	public void setHighlight(int value) {
		// Stores any int with no check.
		_highlight = value;
	}
}
