/*
 * Shows one checkbox that turns server notifications on or off. The box starts from
 * AppData.IsNotificationEnabled and is disabled when UserId is 0 or no device GCM id is stored. A
 * change that differs from the stored flag starts an asynchronous SetNotification call. The stored
 * flag is updated and saved only when the server answers with resultCode 0; any other answer puts
 * the box back.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.UUID;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.HttpHelper;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.storage.MicroJobProxy;

public class SettingsModel extends ModelBase {

	public CheckBox settingsActivityNotification;
	/**
	 * UUID of the pending call. Callbacks carrying another reference are ignored.
	 */
	private UUID id;
	private MicroJobProxy proxy;
	private Dialog progress;

	public SettingsModel(Activity modelActivity) {
		super(modelActivity);
	}

	@Override
	public void init(Bundle extras) {
		initControls();

		initActions();
	}

	private void initActions() {
		settingsActivityNotification.setChecked(AppData.IsNotificationEnabled);
		if (AppData.UserId==0 || AppData.DeviceGCM == null || AppData.DeviceGCM.length() == 0)
			settingsActivityNotification.setEnabled(false);	
		settingsActivityNotification
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Putting the box back to the stored state sends nothing.
						if (isChecked != AppData.IsNotificationEnabled)
							setNotification(isChecked);
					}
				});
	}

	private void initControls() {
		settingsActivityNotification = (CheckBox) modelActivity
				.findViewById(R.id.settings_activity_notification);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void executeAction(int actionId, Object data) {
	}

	/**
	 * Sends 1 for on and 0 for off. AppData is left unchanged until the reply arrives.
	 */
	public void setNotification(boolean isChecked) {
		initProxy();
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.SetNotificationAsynch(isChecked ? 1 : 0);
	}

	private void initProxy() {
		if (proxy == null) {
			proxy = new MicroJobProxy();
			proxy.setProxyAsynchListener(new ProxyAsynchListener() {

				@Override
				public void onLoadCompleted(String methodName, UUID asynchId,
						int totalCount, int resultCode, Object result) {
					if (asynchId == id) {
						if (methodName.equals("Error")) {
							progress.cancel();
							progress = null;
							// A transport error restores the stored state. This setChecked fires
							// the change listener, but the new state equals the stored flag, so no
							// request follows.
							settingsActivityNotification.setChecked(AppData.IsNotificationEnabled);
							proxy.showComminicationError(modelActivity, false);
							return;
						}
						if (methodName.equals("SetNotification")
								&& resultCode == 0 ) {
							progress.cancel();
							progress = null;
							AppData.IsNotificationEnabled=settingsActivityNotification.isChecked();
							AppData.saveSettings(modelActivity);
							return;

						}
						progress.cancel();
						progress = null;
						// Any other reply flips the box back. For example, a failed "on" request
						// turns checked true into false, which equals the unchanged stored flag,
						// so the listener sends nothing.
						settingsActivityNotification
								.setChecked(!settingsActivityNotification
										.isChecked());
						int msgId = HttpHelper.isOnline(modelActivity) ? R.string.registration_activity_save_error
								: R.string.error_internet;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								modelActivity);
						builder.setMessage(msgId);
						builder.setTitle(R.string.title_error);
						builder.setNeutralButton(R.string.btn_ok, null);
						builder.show();
					}
				}
			});
		}
	}
}
