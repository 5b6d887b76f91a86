// Plain stand-in for the Google Cloud Messaging client library (a device service no registry serves): register()
// makes a registration id, keeps it in SharedPreferences and hands it to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	/** Every device the stand-in runs on can receive messages. */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(new ComponentName(context, service(context)), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Service not declared: " + service(context));
		}
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		// The id is a random UUID made locally and the sender ids are ignored, unlike GCM, which
		// gets the id from Google's servers.
		String id = UUID.randomUUID().toString();
		prefs(context).edit().putString("regId", id).apply();
		context.startService(new Intent(REGISTRATION).setClassName(context, service(context)).putExtra("registration_id", id));
	}

	/** The stand-in tells no server of the registration. */
	public static boolean isRegisteredOnServer(Context context) {
		return false;
	}

	private static String service(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
