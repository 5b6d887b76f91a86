/*
 * Builds a plain Dialog over the activity from the given layout, shows it at once and returns it
 * so that the caller can dismiss it.
 */
package sk.welvilor.common.controls;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import sk.welvilor.common.R;

/**
 * Modal spinner dialog without a title. It is shown at once; the caller cancels it.
 * languageCode is not used: the text comes from the layout.
 */
public class LoadingDialog {

	public static Dialog showDialog(Activity activity, String languageCode) {
		return showDialog(activity, languageCode, R.layout.loading_dialog);
	}

	public static Dialog showDialog(Activity activity, String languageCode, int layoutResId) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutResId);
		// Taps outside do not close it; cancelable is left unchanged, so the back key still can.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
