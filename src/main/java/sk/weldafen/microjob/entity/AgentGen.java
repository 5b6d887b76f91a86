/*
 * Holds the criteria of a saved search: one or two categories, ad and advertiser type, location
 * ids, price and distance ranges, search text, a notify interval and a state. Each field has a
 * plain getter and setter with no logic. String getters return an empty string in place of null,
 * and number fields start at zero.
 */
package sk.weldafen.microjob.entity;

public class AgentGen {
	private int _agentId;
	private int _categoryId;
	/**
	 * A second category pair, _categoryId2 and _categoryName2, stored apart from the first;
	 * nothing links the two ids to their names.
	 */
	private int _categoryId2;
	private int _adTypeId;
	private int _advertiserTypeId;
	private String _name;
	private String _description;
	/**
	 * Country, region, district and city are separate ids; the setters do not check that they
	 * nest.
	 */
	private int _countryId;
	private int _regionId;
	private int _districtId;
	private int _cityId;
	/**
	 * Price bounds are floats stored as given; nothing checks that the lower bound is not above
	 * the upper one, so from 50 and to 10 is kept as is.
	 */
	private float _priceFrom;
	private float _priceTo;
	private int _currencyId;
	/**
	 * Distance bounds are doubles with the same lack of ordering checks as the price range.
	 */
	private double _distanceFrom;
	private double _distanceTo;
	private String _searchText;
	/**
	 * _image is an int, not image data; the code here does not say what its values mean.
	 */
	private int _image;
	private int _notifyIntervalId;
	private int _state;
	/**
	 * _favouriteAgentId is stored apart from _agentId; setting one does not change the other.
	 */
	private int _favouriteAgentId;
	private String _categoryName;
	private String _categoryName2;
	
	public int getAgentId() {
		return _agentId;
	}
	
	public void setAgentId(int value) {
		_agentId = value;
	}
	
	public int getCategoryId() {
		return _categoryId;
	}
	
	public void setCategoryId(int value) {
		_categoryId = value;
	}
	
	public int getCategoryId2() {
		return _categoryId2;
	}
	
	public void setCategoryId2(int value) {
		_categoryId2 = value;
	}
	
	public int getAdTypeId() {
		return _adTypeId;
	}
	
	public void setAdTypeId(int value) {
		_adTypeId = value;
	}
	
	public int getAdvertiserTypeId() {
		return _advertiserTypeId;
	}
	
	public void setAdvertiserTypeId(int value) {
		_advertiserTypeId = value;
	}
	
	public String getName() {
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
	
	public int getCountryId() {
		return _countryId;
	}
	
	public void setCountryId(int value) {
		_countryId = value;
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
	
	public int getCityId() {
		return _cityId;
	}
	
	public void setCityId(int value) {
		_cityId = value;
	}
	
	public float getPriceFrom() {
		return _priceFrom;
	}
	
	public void setPriceFrom(float value) {
		// Any float is accepted, including negative values and NaN.
		_priceFrom = value;
	}
	
	public float getPriceTo() {
		return _priceTo;
	}
	
	public void setPriceTo(float value) {
		_priceTo = value;
	}
	
	public int getCurrencyId() {
		return _currencyId;
	}
	
	public void setCurrencyId(int value) {
		_currencyId = value;
	}
	
	public double getDistanceFrom() {
		return _distanceFrom;
	}
	
	public void setDistanceFrom(double value) {
		_distanceFrom = value;
	}
	
	public double getDistanceTo() {
		return _distanceTo;
	}
	
	public void setDistanceTo(double value) {
		_distanceTo = value;
	}
	
	public String getSearchText() {
		// Empty when unset, so callers comparing against an empty string treat "no text" and null
		// alike.
		return _searchText == null ? "" : _searchText;
	}
	
	public void setSearchText(String value) {
		_searchText = value;
	}
	
	public int getImage() {
		return _image;
	}
	
	public void setImage(int value) {
		_image = value;
	}
	
	public int getNotifyIntervalId() {
		return _notifyIntervalId;
	}
	
	public void setNotifyIntervalId(int value) {
		_notifyIntervalId = value;
	}
	
	public int getState() {
		return _state;
	}
	
	public void setState(int value) {
		// Stores any int; nothing here limits the state values.
		_state = value;
	}
	
	public int getFavouriteAgentId() {
		return _favouriteAgentId;
	}
	
	public void setFavouriteAgentId(int value) {
		_favouriteAgentId = value;
	}
	
	public String getCategoryName() {
		return _categoryName == null ? "" : _categoryName;
	}
	
	public void setCategoryName(String value) {
		_categoryName = value;
	}
	
	public String getCategoryName2() {
		// Returns an empty string when no second category name is stored.
		return _categoryName2 == null ? "" : _categoryName2;
	}
	
	public void setCategoryName2(String value) {
		_categoryName2 = value;
	}
}
