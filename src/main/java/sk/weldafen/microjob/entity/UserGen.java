/*
 * Holds one user's account, contact and address data as a serializable bean. Every String getter
 * returns "" in place of null, while the int ids stay 0 until set. The location is kept as four
 * separate numeric ids (country, region, district, city) with no check that they fit together.
 * Callers fill it through the setters and read it back through the getters; no field depends on
 * another.
 */
package sk.weldafen.microjob.entity;

import java.io.Serializable;

import sk.weldafen.microjob.AppCodes;

public class UserGen implements Serializable {
	/**
	 * Taken from AppCodes; changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = AppCodes.ID_SERAILIZABLE_USER_GEN;
	/**
	 * Numeric ids are plain ints, so an id never set reads back as 0 rather than as "missing".
	 */
	private int _userId;
	private int _typeId;
	private String _name;
	private String _surname;
	private String _firm;
	private int _countryId;
	private int _regionId;
	private int _districtId;
	private int _cityId;
	private String _street;
	private String _zip;
	private String _phone;
	private String _email;
	private String _username;
	private String _password;

	public int getUserId() {
		return this._userId;
	}

	public void setUserId(int value) {
		this._userId = value;
	}

	public int getTypeId() {
		return this._typeId;
	}

	public void setTypeId(int value) {
		this._typeId = value;
	}

	public String getName() {
		// Null is mapped to "", so after setName(null) or with no call at all getName returns "",
		// and callers cannot tell an unset name from an empty one; the other String getters follow
		// the same rule.
		return _name == null ? "" : _name;
	}

	public void setName(String value) {
		this._name = value;
	}

	public String getSurname() {
		return _surname == null ? "" : _surname;
	}

	public void setSurname(String value) {
		this._surname = value;
	}

	public String getFirm() {
		return _firm == null ? "" : _firm;
	}

	public void setFirm(String value) {
		this._firm = value;
	}

	public int getCountryId() {
		return this._countryId;
	}

	public void setCountryId(int value) {
		this._countryId = value;
	}

	public int getRegionId() {
		return this._regionId;
	}

	public void setRegionId(int value) {
		this._regionId = value;
	}

	public int getDistrictId() {
		return this._districtId;
	}

	public void setDistrictId(int value) {
		this._districtId = value;
	}

	public int getCityId() {
		return this._cityId;
	}

	public void setCityId(int value) {
		this._cityId = value;
	}

	public String getStreet() {
		return _street == null ? "" : _street;
	}

	public void setStreet(String value) {
		this._street = value;
	}

	public String getZip() {
		return _zip == null ? "" : _zip;
	}

	public void setZip(String value) {
		this._zip = value;
	}

	public String getPhone() {
		return _phone == null ? "" : _phone;
	}

	public void setPhone(String value) {
		this._phone = value;
	}

	public String getEmail() {
		return _email == null ? "" : _email;
	}

	public void setEmail(String value) {
		this._email = value;
	}

	public String getUsername() {
		return _username == null ? "" : _username;
	}

	public void setUsername(String value) {
		this._username = value;
	}

	public String getPassword() {
		return _password == null ? "" : _password;
	}

	public void setPassword(String value) {
		this._password = value;
	}
}
