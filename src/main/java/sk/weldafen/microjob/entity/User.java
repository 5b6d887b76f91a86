/*
 * Holds the logged-in user and converts it to and from text. toString writes the object's Java
 * serialization and encodes it as Base64, and fromString decodes the Base64 and reads the object
 * back. copyUser builds a separate instance, field by field, through the setters.
 */
package sk.weldafen.microjob.entity;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import sk.weldafen.microjob.AppCodes;

/**
 * Logged-in user. AppData keeps it in the preferences as Base64 of its Java serialization.
 */
public class User extends UserGen {
	/**
	 * Stored strings read back only while this id stays unchanged; a different id makes readObject
	 * throw InvalidClassException.
	 */
	private static final long serialVersionUID = AppCodes.ID_SERAILIZABLE_USER;

	public User copyUser() {
		User u = new User();
		u.setUserId(getUserId());
		u.setTypeId(getTypeId());
		u.setName(getName());
		u.setSurname(getSurname());
		u.setFirm(getFirm());
		u.setCountryId(getCountryId());
		u.setRegionId(getRegionId());
		u.setDistrictId(getDistrictId());
		u.setCityId(getCityId());
		u.setStreet(getStreet());
		u.setZip(getZip());
		u.setPhone(getPhone());
		u.setEmail(getEmail());
		u.setUsername(getUsername());
		u.setPassword(getPassword());
		return u;
	}

	public static User fromString(String s) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT)));
		// The cast throws ClassCastException if the stream holds an object other than a User.
		User u = (User) ois.readObject();
		ois.close();
		return u;
	}

	/**
	 * A static overload that takes the user, not an override of Object.toString.
	 */
	public static String toString(User u) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(u);
		oos.close();
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
