/*
 * Drives a screen that registers a new user or edits the signed-in one. init starts from
 * AppData.CurrentUser.copyUser(), or from a new User with country id 1 and type id 1 when nobody
 * is stored. executeAction routes clicks from the controls attached in initControls. The four
 * location pickers form a chain: country, region, district, city. Each list is filtered by the id
 * chosen one level up, and changing a level clears every level below it. save validates the form,
 * copies the text fields into the working user and starts an asynchronous save through a proxy
 * built on first use. The proxy's listener closes the progress dialog and either publishes the
 * user to AppData and finishes the activity, or shows an error.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.codelist.CodeListDialog;
import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListValueSelectedListener;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.HttpHelper;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.controller.MyAdListActivity;
import sk.weldafen.microjob.entity.User;
import sk.weldafen.microjob.storage.DbAdapterHelper;
import sk.weldafen.microjob.storage.MicroJobProxy;

public class RegistrationModel extends ModelBase {
	// controls
	public EditText registrationEmail;
	public EditText registrationPassword;
	public EditText registrationName;
	public EditText registrationSurname;
	public EditText registrationFirma;
	public EditText registrationAddress;
	public TextView registrationStat;
	public TextView registrationKraj;
	public TextView registrationOkres;
	public TextView registrationCity;
	public Button registrationRegister;
	public Button registrationLogout;
	// data
	private User user;
	/**
	 * UUID returned by the last asynchronous call. The listener acts only on callbacks whose
	 * asynchId is this same reference.
	 */
	private UUID id;
	private MicroJobProxy proxy;
	/**
	 * Progress dialog shown while a save is running. Every branch of the listener cancels it and
	 * sets it back to null.
	 */
	private Dialog progress;

	public RegistrationModel(Activity modelActivity) {
		super(modelActivity);
	}

	@Override
	public void init(Bundle extras) {
		// A stored user is edited through copyUser(). Otherwise the new user's country id of 1
		// lets the country field and the region list work before the user picks anything.
		if (AppData.CurrentUser != null)
			user = AppData.CurrentUser.copyUser();
		else {
			user = new User();
			user.setCountryId(1);
			user.setTypeId(1);
		}

		// Controls must be looked up first, because initActions changes the register and logout
		// buttons found here.
		initControls();
		initActions();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Fills the controls from the working user; the password field is left empty. The four
	 * location labels are names looked up by id in the local code lists for AppData.Language.
	 * Nothing in this class calls it, so a caller must run it after init, once the controls exist.
	 */
	public void bindItem() {
		registrationEmail.setText(user.getEmail());
		registrationName.setText(user.getName());
		registrationSurname.setText(user.getSurname());
		registrationFirma.setText(user.getFirm());
		registrationAddress.setText(user.getStreet());
		// lists
		registrationStat.setText(CodeListHelper
				.getName("cl_countries",
						DbAdapterHelper.INSTANCE, user.getCountryId(),
						AppData.Language));
		registrationKraj.setText(CodeListHelper.getName(
				"cl_regions", DbAdapterHelper.INSTANCE,
				user.getRegionId(), AppData.Language));
		registrationOkres.setText(CodeListHelper.getName(
				"cl_districts",
				DbAdapterHelper.INSTANCE, user.getDistrictId(),
				AppData.Language));
		registrationCity.setText(CodeListHelper.getName(
				"cl_cities", DbAdapterHelper.INSTANCE,
				user.getCityId(), AppData.Language));

	}

	private void initActions() {
		// A positive UserId means someone is signed in: the register button reads as save and
		// logout is shown. Any other value hides logout.
		if (AppData.UserId > 0) {
			registrationRegister.setText(R.string.registration_activity_btn_save);
			registrationLogout.setVisibility(View.VISIBLE);
		} else {
			registrationLogout.setVisibility(View.GONE);
		}
	}

	private void initControls() {
		registrationEmail = (EditText) modelActivity.findViewById(R.id.registration_email);
		registrationPassword = (EditText) modelActivity.findViewById(R.id.registration_password);
		registrationName = (EditText) modelActivity.findViewById(R.id.registration_name);
		registrationSurname = (EditText) modelActivity.findViewById(R.id.registration_surname);
		registrationFirma = (EditText) modelActivity.findViewById(R.id.registration_firma);
		registrationAddress = (EditText) modelActivity.findViewById(R.id.registration_address);
		registrationStat = (TextView) modelActivity.findViewById(R.id.registration_stat);
		registrationKraj = (TextView) modelActivity.findViewById(R.id.registration_kraj);
		registrationOkres = (TextView) modelActivity.findViewById(R.id.registration_okres);
		registrationCity = (TextView) modelActivity.findViewById(R.id.registration_city);

		registrationRegister = (Button) modelActivity.findViewById(R.id.registration_register);
		registrationLogout = (Button) modelActivity.findViewById(R.id.registration_logout);
		// assign click listener
		attachOnClickAction(registrationRegister);
		attachOnClickAction(registrationStat);
		attachOnClickAction(registrationKraj);
		attachOnClickAction(registrationOkres);
		attachOnClickAction(registrationCity);
		attachOnClickAction(registrationLogout);
	}

	@Override
	public void executeAction(int actionId, Object data) {
		switch (actionId) {
		case R.id.registration_stat:
			showFilterCountry();
			break;
		case R.id.registration_kraj:
			showFilterRegions();
			break;
		case R.id.registration_okres:
			showFilterDistricts();
			break;
		case R.id.registration_city:
			showFilterCities();
			break;
		case R.id.registration_register:
			save();
			break;
		// Logout is not done here. The activity returns RESULT_GOTO_PAGE carrying the logout tab
		// id and finishes, leaving the logout to whichever screen receives that result.
		case R.id.registration_logout:
			Intent intent = new Intent();
			intent.putExtra(MenuHelper.GOTO_PAGE, R.id.tab_user_logout);
			modelActivity.setResult(MenuHelper.RESULT_GOTO_PAGE, intent);
			modelActivity.finish();
			break;
		// No control attached in initControls has this id.
		case R.id.action_my_ads:
			Intent in = new Intent(modelActivity, MyAdListActivity.class);
			modelActivity.startActivityForResult(in, 0);
			break;
		}
	}

	/**
	 * Lists only the regions under the current country id. When the pick differs from the stored
	 * region, the district and city ids are reset to 0 and their labels cleared. Picking the same
	 * region again keeps them.
	 */
	private void showFilterRegions() {
		// regions
		CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_regions",
				DbAdapterHelper.INSTANCE, AppData.Language,
				user.getCountryId(),true);
		dialog.TitleResId = R.string.dialog_title_region;
		dialog.AddAllItems = true;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {

			@Override
			public void onValueSelected(String codeList,
					ArrayList<CodeListItem> selectedItems) {
				// Only the first selected item is used, and the listener expects the list to hold
				// at least one.
				CodeListItem item = selectedItems.get(0);
				int newId = item.getCodeId();
				registrationKraj.setText(item.getName());
				if (newId != user.getRegionId()) {
					user.setRegionId(newId);
					user.setDistrictId(0);
					user.setCityId(0);
					registrationOkres.setText("");
					registrationCity.setText("");
				}

			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * Cities are filtered by the current district id. As the last level of the chain, a pick just
	 * stores the city id and clears nothing.
	 */
	private void showFilterCities() {
		// cities dialog
		CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_cities",
				DbAdapterHelper.INSTANCE, AppData.Language,
				user.getDistrictId(), true);
		dialog.TitleResId = R.string.dialog_title_ccity;
		dialog.AddAllItems = true;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {

			@Override
			public void onValueSelected(String codeList,
					ArrayList<CodeListItem> selectedItems) {
				CodeListItem item = selectedItems.get(0);
				user.setCityId(item.getCodeId());
				registrationCity.setText(item.getName());

			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * Filtered by region id. A changed district resets only the city. For example, region 5,
	 * district 12, city 40, then picking district 13, gives region 5, district 13, city 0.
	 */
	private void showFilterDistricts() {
		// districts dialog
		CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_districts",
				DbAdapterHelper.INSTANCE, AppData.Language,
				user.getRegionId(), true);
		dialog.TitleResId = R.string.dialog_title_district;
		dialog.AddAllItems = true;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {

			@Override
			public void onValueSelected(String codeList,
					ArrayList<CodeListItem> selectedItems) {
				CodeListItem item = selectedItems.get(0);
				int newId = item.getCodeId();
				registrationOkres.setText(item.getName());
				if (newId != user.getDistrictId()) {
					user.setDistrictId(newId);
					user.setCityId(0);
					registrationCity.setText("");
				}

			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * Unlike the lower levels, this dialog takes no parent id and leaves AddAllItems unset. A new
	 * country resets region, district and city to 0 and clears all three labels.
	 */
	private void showFilterCountry() {
		// country dialog
		CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_countries",
				DbAdapterHelper.INSTANCE, AppData.Language);
		dialog.TitleResId = R.string.dialog_title_country;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {

			@Override
			public void onValueSelected(String codeList,
					ArrayList<CodeListItem> selectedItems) {
				CodeListItem item = selectedItems.get(0);
				int newId = item.getCodeId();
				registrationStat.setText(item.getName());
				if (newId != user.getCountryId()) {
					user.setCountryId(newId);
					user.setRegionId(0);
					user.setDistrictId(0);
					user.setCityId(0);
					registrationKraj.setText("");
					registrationOkres.setText("");
					registrationCity.setText("");
				}
			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * Marks each failing field with setError and keeps checking, so both errors can show at once.
	 * Email only has to be non-empty. A password is required only while AppData.UserId is 0, so a
	 * signed-in user can save without retyping it.
	 */
	private boolean validate() {
		boolean retVal = true;
		if (registrationEmail.getText().length() == 0) {
			registrationEmail.setError(modelActivity.getResources().getString(
					R.string.login_activity_error_email));
			retVal = false;
		}
		if (AppData.UserId == 0 && registrationPassword.getText().length() == 0) {
			registrationPassword
					.setError(modelActivity.getResources()
							.getString(
									R.string.login_activity_error_password));
			retVal = false;
		}
		return retVal;
	}

	/**
	 * After a successful save, both the OK button and dismissing the confirmation (onSaveCancel)
	 * end the activity with RESULT_OK.
	 */
	private DialogInterface.OnClickListener onSave = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			modelActivity.setResult(Activity.RESULT_OK);
			modelActivity.finish();
		}
	};
	private DialogInterface.OnCancelListener onSaveCancel = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			modelActivity.setResult(Activity.RESULT_OK);
			modelActivity.finish();
		}
	};

	/**
	 * Does nothing when validation fails. An empty password field leaves the user's password value
	 * untouched. The UUID returned by SaveUserAsynch is kept in id so the listener can recognise
	 * this call's reply.
	 */
	private void save() {
		if (validate()) {
			user.setEmail(registrationEmail.getText().toString());
			user.setName(registrationName.getText().toString());
			user.setSurname(registrationSurname.getText().toString());
			user.setFirm(registrationFirma.getText().toString());
			user.setStreet(registrationAddress.getText().toString());
			String pwd = registrationPassword.getText().toString();
			if (pwd.length() > 0)
				user.setPassword(pwd);
			// The proxy and its listener are created once and reused for every later save.
			initProxy();
			progress = LoadingDialog.showDialog(modelActivity, "sk");
			id = proxy.SaveUserAsynch(user);
		}
	}

	/**
	 * Replies are routed by methodName. "Error" shows a communication error. "SaveUser" with
	 * resultCode 0 and a non-null result counts as success. Everything else falls through to the
	 * error dialog at the end.
	 */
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
							proxy.showComminicationError(modelActivity, false);
							return;
						}
						if (methodName.equals("SaveUser")
								&& resultCode == 0 && result != null) {
							// Only the user id is taken from the server reply. The working user,
							// with that id set, becomes AppData.CurrentUser.
							user.setUserId(((User) result).getUserId());
							AppData.CurrentUser = user;
							// The message is chosen before UserId is overwritten: UserId 0 gives
							// save_ok and a positive UserId gives changed_ok. Afterwards UserId
							// holds the server's id and is persisted by saveUser.
							int msgId = AppData.UserId > 0 ? R.string.registration_activity_changed_ok
									: R.string.registration_activity_save_ok;
							AppData.UserId = AppData.CurrentUser.getUserId();
							AppData.saveUser(modelActivity);
							progress.cancel();
							progress = null;
							AlertDialog.Builder builder = new AlertDialog.Builder(
									modelActivity);
							builder.setMessage(msgId);
							builder.setNeutralButton(R.string.btn_ok, onSave);
							builder.setOnCancelListener(onSaveCancel);
							builder.show();
							return;

						}
						// The default message depends on connectivity, and resultCode 1 or 3
						// overrides it. For example, resultCode 3 gives save_error_3 whether
						// online or not. OK only closes the dialog, so the form stays open for
						// another try.
						int msgId = HttpHelper.isOnline(modelActivity) ? R.string.registration_activity_save_error
								: R.string.error_internet;
						if (resultCode == 1)
							msgId = R.string.registration_activity_save_error_1;
						else if (resultCode == 3)
							msgId = R.string.registration_activity_save_error_3;
						progress.cancel();
						progress = null;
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
