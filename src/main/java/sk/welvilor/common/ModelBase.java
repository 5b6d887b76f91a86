/*
 * Holds the host activity for its subclasses; every hook below does nothing until a subclass
 * overrides it.
 */
package sk.welvilor.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of every model. The host activity implements View.OnClickListener and forwards clicks,
 * menu items and activity results to executeAction.
 */
public class ModelBase {

	protected Activity modelActivity;

	public ModelBase(Activity activity) {
		modelActivity = activity;
	}

	public void init(Bundle extras) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void executeAction(int actionId, Object data) {
	}

	public void attachOnClickAction(View v) {
		// The cast throws ClassCastException if the host activity does not implement
		// View.OnClickListener.
		v.setOnClickListener((View.OnClickListener) modelActivity);
	}
}
