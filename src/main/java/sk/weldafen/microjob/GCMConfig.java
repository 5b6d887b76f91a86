/*
 * Holds the GCM sender id and the action and extra key of the in-app broadcast. displayMessage
 * sends the text to any receiver registered for DISPLAY_MESSAGE_ACTION.
 */
package sk.weldafen.microjob;

import android.content.Context;
import android.content.Intent;

public class GCMConfig {
	
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	public static final String DISPLAY_MESSAGE_ACTION = "sk.weldafen.microjob.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

}
