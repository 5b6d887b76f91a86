/*
 * Receives GCM callbacks and turns each incoming message into a system notification that opens
 * HomeActivity. The base class is constructed with GCMConfig.SENDER_ID. onRegistered stores the
 * registration id in AppData.DeviceGCM. onMessage reads UserId, AgentId, payload and title from
 * the extras and then picks the builder path on Jelly Bean or later, or the deprecated
 * Notification constructor on older versions. Both generators read the shared static notifyNo
 * counter, which onMessage increments first.
 */
package sk.weldafen.microjob;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import sk.weldafen.microjob.controller.HomeActivity;

public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	/**
	 * Serves both as the notification id and as the PendingIntent request code, so each message
	 * gets its own notification and its own pending intent. It is static and starts again at 0
	 * when the process is recreated, so ids can repeat, and a new notification then replaces the
	 * one with the same id.
	 */
	private static int notifyNo = 0;

	public GCMIntentService() {
		super(GCMConfig.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		AppData.DeviceGCM = registrationId;
		Log.d("GCMRegistrar", "Current id="+registrationId);
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i(TAG, "isRegisteredOnServer ");
		}
	}

	/**
	 * Method called on device unregistered.
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {		
		String message = "";
		String title = getString(R.string.app_name);
		int agentID = 0;
		int userID = 0;
		Bundle extras = intent.getExtras();		
		if (extras != null) {
			if (extras.containsKey("UserId")) {
				// The ids arrive as strings. A value that is not numeric makes parseInt throw
				// NumberFormatException, and onMessage then ends before any notification is shown.
				// A missing key leaves the id at 0.
				userID = Integer.parseInt(extras.getString("UserId"));
			}
			if (extras.containsKey("AgentId")) {
				agentID = Integer.parseInt(extras.getString("AgentId"));
			}
			// With no payload the body is empty. With no title the app name is used.
			if (extras.containsKey("payload")) {
				message = extras.getString("payload");
			}
			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}			
		}
		
		// The counter is incremented before either generator runs, so the first message uses id 1.
		notifyNo++;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			generateNotificationOldApi(context, title, message, agentID, userID);
		} else {
			generateNotification(context, title, message, agentID, userID);
		}
	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void generateNotification(Context context, String title, String message, int agentID, int userID) {		
		// The agent and user ids travel to HomeActivity as int extras. "uuid" carries the creation
		// time in milliseconds as a string.
		Intent notificationIntent = new Intent(context, HomeActivity.class);
		notificationIntent.putExtra("agentID", agentID);
		notificationIntent.putExtra("userID", userID);
		notificationIntent.putExtra("uuid", String.valueOf(System.currentTimeMillis()));
		// If HomeActivity is already on top, it is reused and gets this intent through
		// onNewIntent. Any activities above it in the task are closed.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The distinct request code keeps this pending intent from merging with earlier ones.
		// FLAG_UPDATE_CURRENT replaces the extras if the same code comes up again.
		PendingIntent pIntent = PendingIntent.getActivity(context, notifyNo, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Creating noficitaion builder.
		Notification.Builder builder = 
				new Notification.Builder(context)
			  .setContentText(message)
			  .setWhen(System.currentTimeMillis())
			  .setContentTitle(title)
			  .setContentIntent(pIntent)	
			  .setAutoCancel(true)
			  .setSmallIcon(R.drawable.ic_launcher
		);
		
		// Creating notification by builder.
		Notification notification = builder.build();
		// Flags to hide the notification after its selected
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Generating notification manager.
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Generating notification.
		notificationManager.notify(notifyNo, notification);
	}
	
	/**
	 * Path for versions before Jelly Bean. It sets up the same HomeActivity intent through the
	 * deprecated Notification constructor and setLatestEventInfo, and uses the same notifyNo id.
	 */
	public static void generateNotificationOldApi(Context context, String title, String message, int agentID, int userID) {
		@SuppressWarnings("deprecation")
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		Notification notification = new Notification(icon, message, when);		
		Intent notificationIntent = new Intent(context, HomeActivity.class);
		notificationIntent.putExtra("agentID", agentID);
		notificationIntent.putExtra("userID", userID);
		notificationIntent.putExtra("uuid", String.valueOf(System.currentTimeMillis()));
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(context, notifyNo, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, message, pIntent);
		// Flags to hide the notification after its selected
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Generating notification.
		notificationManager.notify(notifyNo, notification);
	}
	
}
