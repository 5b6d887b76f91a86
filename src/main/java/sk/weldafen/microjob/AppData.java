/*
 * Process-wide static state, filled from the default shared preferences by init and written back
 * by setLastUserName, saveUser and saveSettings. init must run before the fields are read, because
 * until then they hold Java defaults such as 0 and null. The logged-in user is stored as a USERID
 * integer plus a USER string made by User.toString and read back with User.fromString. The fixed
 * SMS numbers, texts, condition URL and maximum ad size are constants used elsewhere.
 */
package sk.weldafen.microjob;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.UUID;

import sk.weldafen.microjob.entity.User;

public class AppData {
	
	public static String ServiceUrl = "https://www.jobboard.example/ws/ws-test.php";
	public static int UserId;
	public static User CurrentUser;
	public static boolean IsNotificationEnabled;
	public static String LastUserName;
	public static String DeviceUID;
	public static String DeviceGCM;
	public static String Version;
	public static String LastGCMMessageId = "";
	public static String Language;
	
	public static final String topSMSPhoneNumberSK = "8877";
	public static final String topSMSPhoneNumberCZ = "9001150";
	public static final String topSMSText = "JOBTOP {ID}";
	public static final String zvyrSMSPhoneNumberSK = "8877";
	public static final String zvyrSMSPhoneNumberCZ = "9001130";
	public static final String zvyrSMSText = "JOBZVYR {ID}";
	public static final String ConditionUrl = "http://jobboard.example/vseobecne-podmienky.html";
	public static final int maxAdWidth = 800;
	public static final int maxAdHeight = 600;
	
	/**
	 * Loads saved values, restores the logged-in user only when the stored id and the deserialized
	 * user agree, creates a device id once, reads the package version name, and finally clears
	 * every search filter through SearchData.
	 */
	public static void init(Context context) {
		Language = "sk";
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		LastUserName = app_preferences.getString("LastUserName", ""); 
		DeviceUID = app_preferences.getString("DeviceUID", "");
		IsNotificationEnabled = app_preferences.getBoolean("IsNotificationEnabled", false);
		UserId = app_preferences.getInt("USERID", 0);		
		if (UserId > 0) {
			String pom = app_preferences.getString("USER", "");
			if (pom != null && pom.length() > 0) {
				try {
					AppData.CurrentUser = User.fromString(pom);
				} catch(Exception e) {
				}
			}
			// A USER string that is missing, fails to parse, or belongs to another id logs the
			// user out in memory. For example, USERID 5 with a stored user whose id is 7 leaves
			// UserId 0 and CurrentUser null.
			if (AppData.CurrentUser == null || AppData.CurrentUser.getUserId() != UserId) {
				UserId = 0;
				AppData.CurrentUser = null;
			}
		}
		// The UUID is saved on first launch, so later calls reuse the same DeviceUID.
		if (DeviceUID == null || DeviceUID.length() == 0) {
			DeviceUID = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = app_preferences.edit();
			editor.putString("DeviceUID", DeviceUID);
			editor.commit();
		}
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		SearchData.clearAllFilters(context);
	}

	public static void setLastUserName(String value,Context context) {
		LastUserName = value;
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("LastUserName", AppData.LastUserName);
		editor.commit();
	}
	
	public static void saveUser(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		try {
			editor.putInt("USERID", UserId);
			if (UserId > 0) {
				editor.putString("USER", User.toString(AppData.CurrentUser));
			}
			else {
				editor.putString("USER", "");
			}
		} catch (Exception e) {
			// If serializing CurrentUser throws, USER is saved empty. The next init then finds no
			// user and resets UserId to 0.
			editor.putInt("USERID", UserId);
			editor.putString("USER", "");
		}		
		editor.commit();
	}
	
	/**
	 * Only the notification flag is saved here. The user and last user name have their own save
	 * methods.
	 */
	public static void saveSettings(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("IsNotificationEnabled", AppData.IsNotificationEnabled);			
		editor.commit();
	}
	
}
