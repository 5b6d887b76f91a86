/*
 * Builds a mail intent with the recipient in a mailto URI, so that only mail apps answer
 * ACTION_SENDTO.
 */
package sk.welvilor.common.utils;

import android.content.Intent;
import android.net.Uri;

public class MailHelper {

	/** A chooser for a mail to "to" with subject and body; a chooser resolves even with no mail app. */
	public static Intent createSendMailIntent(String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// A null title leaves the chooser with the system's default title.
		return Intent.createChooser(intent, null);
	}
}
