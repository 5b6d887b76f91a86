/*
 * Integer request codes in the 1000 range for activity actions, and long values in the 2000 range
 * named for serializable map position and user types. Each constant is distinct, so callers can
 * tell results or types apart by value.
 */
package sk.weldafen.microjob;

public class AppCodes {
	public static final int ID_ACTION_SEARCH = 1000;
	public static final int ID_ACTION_LOGIN = 1001;
	public static final int ID_ACTION_REGISTRATION = 1002;
	public static final int ID_ACTION_PASSWORD = 1003;
	public static final int ID_ACTION_SELECT_PHOTOS = 1004;
	public static final int ID_ACTION_TAKE_PHOTOS = 1005;
	public static final int ID_ACTION_AD_DETAIL = 1006;
	public static final int ID_ACTION_AD_EDIT = 1007;
	public static final int ID_ACTION_ADS_LIST_AGENT = 1008;
	public static final long ID_SERAILIZABLE_MAP_POSITION = 2000;
	public static final long ID_SERAILIZABLE_USER = 2001;
	public static final long ID_SERAILIZABLE_USER_GEN = 2002;
}
