/*
 * Runs the login screen: it checks that email and password are filled, sends an asynchronous login
 * through MicroJobProxy, and on success stores the user in AppData and finishes. The caller can
 * pass PRM_NEXT_PAGE. That page id survives instance state saving and comes back with
 * RESULT_GOTO_PAGE so the caller can open it; otherwise the result is RESULT_OK. Registration and
 * password reset are started for result from here.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import java.util.UUID;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.HttpHelper;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.weldafen.microjob.AppCodes;
import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.controller.PasswordActivity;
import sk.weldafen.microjob.controller.RegistrationActivity;
import sk.weldafen.microjob.entity.User;
import sk.weldafen.microjob.storage.MicroJobProxy;

public class LoginModel extends ModelBase {
	public EditText loginActivityEmail;
	public EditText loginActivityPassword;
	public Button loginActivityObnovit;
	public Button loginActivityLogin;

	/**
	 * Extra key for the page id to report back after login, also used as the saved-state key.
	 */
	static public String PRM_NEXT_PAGE = "next_page";

	/**
	 * Page id to return, or 0 when none was passed, which finishWithReturnCode treats as a plain
	 * RESULT_OK.
	 */
	private int nextPage;
	/**
	 * Loading dialog shown while a login request is pending. Each callback branch cancels it and
	 * clears the field.
	 */
	private Dialog progress;
	/**
	 * Id of the pending request. The listener compares it by reference, so only the UUID object
	 * that LoginAsynch returned matches.
	 */
	private UUID id;
	/**
	 * Created on the first login attempt and reused for later ones.
	 */
	private MicroJobProxy proxy;

	public LoginModel(Activity activity) {
		super(activity);
	}

	@Override
	public void init(Bundle extras) {
		if ((extras != null)
				&& (extras.containsKey(PRM_NEXT_PAGE))) {
			nextPage = extras.getInt(PRM_NEXT_PAGE);
		}
		initControls();
		initActions();
	}

	private void initActions() {
		// Prefills the email that setLastUserName saved after the last successful login.
		loginActivityEmail.setText(AppData.LastUserName);
	}

	private void initControls() {
		loginActivityEmail = (EditText) modelActivity
				.findViewById(R.id.login_activity_email);
		loginActivityPassword = (EditText) modelActivity
				.findViewById(R.id.login_activity_password);

		loginActivityObnovit = (Button) modelActivity
				.findViewById(R.id.login_activity_obnovit);
		loginActivityLogin = (Button) modelActivity
				.findViewById(R.id.login_activity_login);

		attachOnClickAction(loginActivityObnovit);
		attachOnClickAction(loginActivityLogin);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restoring nextPage keeps the post-login redirect after the activity is recreated.
		if (savedInstanceState.containsKey(PRM_NEXT_PAGE)) {
			nextPage = savedInstanceState.getInt(PRM_NEXT_PAGE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(PRM_NEXT_PAGE, nextPage);
	}

	@Override
	public void executeAction(int actionId, Object obj) {
		switch (actionId) {
		case R.id.action_registration:
			goToRegistration();
			break;
		case R.id.login_activity_obnovit:
			goToPassword();
			break;
		case R.id.login_activity_login:
			login();
			break;
		// goToRegistration starts with this request code, so returning from registration finishes
		// this screen the same way a login does.
		case AppCodes.ID_ACTION_REGISTRATION:
			finishWithReturnCode();
			break;
		default:
			break;
		}
	}

	public void goToRegistration() {
		Intent in = new Intent(modelActivity, RegistrationActivity.class);
		modelActivity.startActivityForResult(in, AppCodes.ID_ACTION_REGISTRATION);
	}

	public void goToPassword() {
		Intent in = new Intent(modelActivity, PasswordActivity.class);
		modelActivity.startActivityForResult(in,
				AppCodes.ID_ACTION_PASSWORD);
	}

	private void login() {
		// A failed validation sends nothing and shows no dialog, only the field errors.
		if (validate()) {
			initProxy();
			progress = LoadingDialog.showDialog(modelActivity, "sk");
			id = proxy.LoginAsynch(loginActivityEmail.getText().toString(),
					loginActivityPassword.getText().toString());
		}
	}

	private boolean validate() {
		// Both fields are checked before returning, so both errors appear at once.
		boolean retVal = true;
		if (loginActivityEmail.getText().length() == 0) {
			loginActivityEmail.setError(modelActivity.getResources().getString(
					R.string.login_activity_error_email));
			retVal = false;
		}
		if (loginActivityPassword.getText().length() == 0) {
			loginActivityPassword.setError(modelActivity.getResources()
					.getString(R.string.login_activity_error_password));
			retVal = false;
		}
		return retVal;
	}

	private void initProxy() {
		// The listener is attached only when the proxy is created, so repeated attempts do not
		// stack listeners.
		if (proxy == null) {
			proxy = new MicroJobProxy();
			proxy.setProxyAsynchListener(new ProxyAsynchListener() {
				@Override
				public void onLoadCompleted(String method, UUID requestId,
						int count, int state, Object data) {
					if (requestId == id) {
						// The progress dialog is cancelled in every branch. Success requires
						// method "Login", state other than -1, and a non-null user.
						if (method.equals("Error")) {
							progress.cancel();
							progress = null;
							proxy.showComminicationError(modelActivity, false);
						} else if (method.equals("Login") && (state != -1)
								&& (data != null)) {
							AppData.CurrentUser = (User) data;
							AppData.UserId = AppData.CurrentUser.getUserId();
							AppData.saveUser(modelActivity);
							AppData.setLastUserName(loginActivityEmail
									.getText().toString(), modelActivity);

							progress.cancel();
							progress = null;

							finishWithReturnCode();
						} else {
							progress.cancel();
							progress = null;
							AlertDialog.Builder builder = new AlertDialog.Builder(
									modelActivity);
							// A failed login shows the invalid-user message when the device is
							// online, otherwise the internet error.
							builder.setMessage(HttpHelper
									.isOnline(modelActivity) ? R.string.login_activity_invalid_user
									: R.string.error_internet);
							builder.setTitle(R.string.title_error);
							builder.setNeutralButton(R.string.btn_ok, null);
							builder.show();
						}
					}
				}
			});
		}
	}

	public void finishWithReturnCode() {
		// Example: opened from the agents tab, nextPage is R.id.tab_agents, so the result is
		// RESULT_GOTO_PAGE with that id under GOTO_PAGE.
		if (nextPage > 0) {
			Intent idata = new Intent();
			idata.putExtra(MenuHelper.GOTO_PAGE, nextPage);
			modelActivity.setResult(MenuHelper.RESULT_GOTO_PAGE, idata);
		} else {
			modelActivity.setResult(Activity.RESULT_OK);
		}
		modelActivity.finish();
	}
}
