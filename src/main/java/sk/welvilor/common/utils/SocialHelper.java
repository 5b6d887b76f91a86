/*
 * Starts a share chooser for plain text, titled with the share_with string.
 */
package sk.welvilor.common.utils;

import android.app.Activity;
import android.content.Intent;

import sk.welvilor.common.R;

public class SocialHelper {

	/** Offers text (with subject) to any app that takes plain text. */
	public static void shareCommon(String text, String subject, Activity a) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Wrapped in a chooser, the list is shown even when the user has set a default app for
		// sharing.
		a.startActivity(Intent.createChooser(intent, a.getString(R.string.share_with)));
	}
}
