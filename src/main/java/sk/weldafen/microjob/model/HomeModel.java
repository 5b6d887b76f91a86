/*
 * Drives the home screen: it binds the search fields and buttons, keeps each field's clear button
 * in step with its text, and turns the action ids handled by executeAction into activity launches.
 * init prepares storage and AppData, reads notification extras, then binds the views and sets the
 * starting state, in that order. A search passes the work type text, the chosen category id and
 * the city to AdListActivity as extras. Agent and user ids from a notification wait in fields
 * until onResume opens the agent detail once. Setup also registers for GCM when Play Services and
 * the device allow it, and records the id in AppData.DeviceGCM.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.codelist.CodeListDialog;
import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListValueSelectedListener;
import sk.weldafen.microjob.AppCodes;
import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.GCMConfig;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.SearchData;
import sk.weldafen.microjob.controller.AdListActivity;
import sk.weldafen.microjob.controller.AdNewActivity;
import sk.weldafen.microjob.controller.AgentDetailActivity;
import sk.weldafen.microjob.controller.AgentListActivity;
import sk.weldafen.microjob.controller.CategoryListActivity;
import sk.weldafen.microjob.controller.FavouriteAdListActivity;
import sk.weldafen.microjob.controller.InformationActivity;
import sk.weldafen.microjob.controller.LoginActivity;
import sk.weldafen.microjob.controller.RegistrationActivity;
import sk.weldafen.microjob.controller.SettingActivity;
import sk.weldafen.microjob.storage.DbAdapterHelper;

public class HomeModel extends ModelBase {

	public ImageButton homeInfoBtn;
	public ImageButton homeSettingsBtn;
	public TextView homeCategoryET;
	public EditText homeWorkTypeET;
	public ImageButton homeWorkTypeDelete;
	public EditText homeCityET;
	public ImageButton homeSearch;
	public ImageButton homeCityDelete;
	public ImageButton homeCategoryDelete;
	

	public HomeModel(Activity activity) {
		super(activity);
	}

	/**
	 * Set only from notification extras. Both must be positive for onResume to open the agent
	 * detail, which then resets them to 0.
	 */
	private int agentID;
	private int userID;
	/**
	 * Chosen category code, or 0 when none is chosen. setDefaultCategory resets it and
	 * selectCategory sets it from the dialog.
	 */
	public int categoryId;
	/**
	 * True only after both GCM checks in initActions pass. It decides whether the receiver is
	 * registered and a registration id is fetched.
	 */
	public boolean gcExist = false;

	@Override
	public void init(Bundle extras) {
		// Storage and AppData are set up first because initActions and selectCategory read AppData
		// and DbAdapterHelper.INSTANCE.
		DbAdapterHelper.Create(modelActivity);
		AppData.init(modelActivity);

		// Notification ids are read before anything else, so they are held in fields for onResume.
		initAfterNotification(extras);
		
		// initControls must come before initActions. initActions writes to the bound views through
		// setDefaultCategory and clearFilters, and would hit null fields otherwise.
		initControls();
		initActions();
	}

	/**
	 * Each key is read only when present, so an absent key leaves its field as it was (0 on a
	 * fresh model).
	 */
	public void initAfterNotification(Bundle extras) {

		if (extras != null) {
			if (extras
					.containsKey("agentID")) {
				agentID = extras
						.getInt("agentID");
				Log.d("", "agentID " + agentID);
			}

		}
		if (extras != null) {
			if (extras
					.containsKey("userID")) {
				userID = extras
						.getInt("userID");
				Log.d("", "userID " + userID);
			}

		}

		if (extras != null) {
			if (extras
					.containsKey("uuid")) {
				String pomId = extras
						.getString("uuid");
				// the same notification delivered again must not reopen the agent detail
				if (AppData.LastGCMMessageId != null
						&& pomId.equals(AppData.LastGCMMessageId)) {
					Log.d("", AppData.LastGCMMessageId + " equals " + pomId);
					// Example: a first delivery with uuid U stores U. A later bundle carrying U
					// again zeroes both ids, so onResume opens nothing.
					userID = 0;
					agentID = 0;

				}
				// The uuid is stored whether or not it matched, so each delivery is compared with
				// the one before it.
				AppData.LastGCMMessageId = pomId;
			}
		}

	}

	private void initActions() {
		setDefaultCategory();
		clearFilters();

		// Any status other than SUCCESS skips the GCM checks and leaves gcExist false.
		if (checkPlayServices()) {

			try {
				// GCMRegistrar throws when the device or the manifest cannot support GCM. The
				// catch logs it and gcExist stays false.
				GCMRegistrar.checkDevice(modelActivity);
				GCMRegistrar.checkManifest(modelActivity);
				gcExist = true;

			} catch (Exception e) {
				Log.e("GCM", e.getMessage());
			}
		}

		if (gcExist) {
			modelActivity.registerReceiver(mHandleMessageReceiver,
					new IntentFilter(GCMConfig.DISPLAY_MESSAGE_ACTION));

			final String regId = GCMRegistrar.getRegistrationId(modelActivity);
			// An empty registration id starts an asynchronous registration, and DeviceGCM is left
			// empty here.
			if (regId.equals("")) {
				AppData.DeviceGCM = "";
				GCMRegistrar.register(modelActivity, GCMConfig.SENDER_ID);
			} else {
				AppData.DeviceGCM = regId;
				Log.d("GCMRegistrar", "Current id=" + regId);
			}

		} else {
			AppData.DeviceGCM = "";
		}

		// add listeners
		homeCityET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button shows only while the city field holds text, so a setText("")
				// elsewhere hides it again through this watcher.
				homeCityDelete.setVisibility(s.length() == 0 ? View.GONE
						: View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		homeCategoryET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule for the category text, which selectCategory and setDefaultCategory set
				// in code.
				homeCategoryDelete.setVisibility(s.length() == 0 ? View.GONE
						: View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		homeWorkTypeET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule for the work type field.
				homeWorkTypeDelete.setVisibility(s.length() == 0 ? View.GONE
						: View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Binds the views by id, so the field types must match the layout's widgets or the casts fail.
	 * Each clickable view goes to attachOnClickAction, and executeAction handles the same ids.
	 */
	private void initControls() {
		homeInfoBtn = (ImageButton) modelActivity
				.findViewById(R.id.home_info_btn);
		homeSettingsBtn = (ImageButton) modelActivity
				.findViewById(R.id.home_settings_btn);
		homeCategoryET = (TextView) modelActivity
				.findViewById(R.id.home_categoryET);
		homeWorkTypeET = (EditText) modelActivity
				.findViewById(R.id.home_work_typeET);
		homeWorkTypeDelete = (ImageButton) modelActivity
				.findViewById(R.id.home_work_typeDelete);
		homeCityET = (EditText) modelActivity.findViewById(R.id.home_cityET);
		homeSearch = (ImageButton) modelActivity.findViewById(R.id.home_search);
		homeCityDelete = (ImageButton) modelActivity
				.findViewById(R.id.home_cityDelete);
		homeCategoryDelete = (ImageButton) modelActivity
				.findViewById(R.id.home_categoryDelete);

		// OnClickListener
		attachOnClickAction(homeInfoBtn);
		attachOnClickAction(homeSettingsBtn);
		attachOnClickAction(homeWorkTypeDelete);
		attachOnClickAction(homeSearch);
		attachOnClickAction(homeCityDelete);
		attachOnClickAction(homeCategoryDelete);
		attachOnClickAction(homeCategoryET);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void executeAction(int actionId, Object obj) {
		// Cases match view, menu and tab ids, plus AppCodes.ID_ACTION_ADS_LIST_AGENT. Unknown ids
		// do nothing.
		switch (actionId) {
		case R.id.home_info_btn:
		case R.id.action_info:
			goToInformation();
			break;
		case R.id.tab_ads:
			// The ads tab clears stored filters so the full list is shown. The agent's ads list
			// below opens the same list without clearing them.
			SearchData.clearAllFilters(modelActivity);
			gotToAdsList(false);
			break;
		case R.id.home_settings_btn:
		case R.id.action_settings:
			goToSettings();
			break;
		case R.id.tab_categories:
			gotToCategoryList();
			break;
		case AppCodes.ID_ACTION_ADS_LIST_AGENT:
			gotToAdsList(false);
			break;

		case R.id.tab_favourite:
			gotToFavouriteList();
			break;
		case R.id.tab_agents:
			gotToAgentList();
			break;
		case R.id.tab_new:
			gotToNewAd();
			break;
		case R.id.tab_user_account:
			goToAccount();
			break;
		case R.id.tab_user_logout:
			// Logout clears the user id and user object in AppData, saves that, then refreshes the
			// account menu. The cast needs the hosting activity to be an
			// ApplicationSessionActivity.
			AppData.UserId = 0;
			AppData.CurrentUser = null;
			AppData.saveUser(modelActivity);
			((ApplicationSessionActivity) modelActivity).showHideAccountMenu();
			break;
		case R.id.home_categoryET:
			selectCategory();
			break;
		case R.id.home_work_typeDelete:
			homeWorkTypeET.setText("");
			homeWorkTypeDelete.setVisibility(View.GONE);
			break;
		case R.id.home_search:
			// Search replaces the stored filters with the three home fields.
			gotToAdsList(true);
			break;
		case R.id.home_cityDelete:
			homeCityET.setText("");
			homeCityDelete.setVisibility(View.GONE);
			break;
		case R.id.home_categoryDelete:
			setDefaultCategory();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets both the stored SearchData filters and the three home inputs, with their clear
	 * buttons hidden.
	 */
	public void clearFilters() {
		SearchData.clearAllFilters(modelActivity);
		homeWorkTypeET.setText("");
		homeCityET.setText("");
		homeWorkTypeDelete.setVisibility(View.GONE);
		homeCityDelete.setVisibility(View.GONE);
		this.setDefaultCategory();
	}

	/**
	 * With addSearchParameters false the intent carries no extras. With true, stored filters are
	 * cleared first and the text, categoryId and city are sent; categoryId is 0 when no category
	 * was picked.
	 */
	protected void gotToAdsList(boolean addSearchParameters) {
		Intent in = new Intent(modelActivity, AdListActivity.class);

		if (addSearchParameters) {
			SearchData.clearAllFilters(modelActivity);
			in.putExtra(AdListModel.PRM_SEARCH_TEXT, homeWorkTypeET.getText()
					.toString());
			in.putExtra(AdListModel.PRM_TYPE_ID, this.categoryId);
			in.putExtra(AdListModel.PRM_CITY_NAME, homeCityET.getText()
					.toString());
		}
		modelActivity.startActivityForResult(in, 0);
	}

	/**
	 * A user who is not logged in gets the login screen with request code ID_ACTION_LOGIN and
	 * PRM_NEXT_PAGE set to this tab. LoginModel then reports that page back as RESULT_GOTO_PAGE.
	 */
	protected void gotToAgentList() {

		// not logged in: login page first, else AgentListActivity
		if (AppData.CurrentUser == null) {
			Intent in = new Intent(modelActivity, LoginActivity.class);
			in.putExtra(LoginModel.PRM_NEXT_PAGE, R.id.tab_agents);
			modelActivity.startActivityForResult(in,
					AppCodes.ID_ACTION_LOGIN);
		} else {
			Intent in = new Intent(modelActivity, AgentListActivity.class);
			modelActivity.startActivityForResult(in, 0);
		}
	}

	protected void gotToNewAd() {
		// not logged in: login page first, else AdNewActivity
		if (AppData.CurrentUser == null) {
			Intent in = new Intent(modelActivity, LoginActivity.class);
			in.putExtra(LoginModel.PRM_NEXT_PAGE, R.id.tab_new);
			modelActivity.startActivityForResult(in,
					AppCodes.ID_ACTION_LOGIN);
		} else {
			Intent in = new Intent(modelActivity, AdNewActivity.class);
			modelActivity.startActivityForResult(in, 0);
		}

	}

	protected void gotToCategoryList() {
		Intent in = new Intent(modelActivity, CategoryListActivity.class);
		modelActivity.startActivityForResult(in, 0);
	}

	protected void gotToFavouriteList() {
		Intent in = new Intent(modelActivity, FavouriteAdListActivity.class);
		modelActivity.startActivityForResult(in, 0);
	}

	/**
	 * Opens the CL_AdTypes code list in AppData.Language with the current categoryId preselected
	 * (the text "0" when none is chosen). Only the first selected item is used, and setting its
	 * name also shows the category clear button through the watcher.
	 */
	private void selectCategory() {
		CodeListDialog dialog = CodeListHelper.createCodeListDialog(
				"CL_AdTypes",
				DbAdapterHelper.INSTANCE, AppData.Language);
		dialog.SelectedIds = String.valueOf(categoryId);
		dialog.TitleResId = R.string.home_category2;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {

			@Override
			public void onValueSelected(String code,
					ArrayList<CodeListItem> items) {
				CodeListItem item = items.get(0);
				categoryId = item.getCodeId();
				homeCategoryET.setText(item.getName());

			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * Runs at start, from clearFilters and from the category clear button. Its 0 is the id sent as
	 * PRM_TYPE_ID when no category is picked.
	 */
	private void setDefaultCategory() {
		categoryId = 0;
		homeCategoryET.setText("");
		homeCategoryDelete.setVisibility(View.GONE);
	}

	protected void goToSettings() {
		Intent in = new Intent(modelActivity, SettingActivity.class);
		modelActivity.startActivityForResult(in, 0);
	}

	protected void goToAccount() {
		Intent in = new Intent(modelActivity, RegistrationActivity.class);
		modelActivity.startActivityForResult(in, 0);

	}

	protected void goToInformation() {

		Intent in = new Intent(modelActivity, InformationActivity.class);
		modelActivity.startActivityForResult(in, 0);

	}

	public final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * Returns true if Google Play Services are available on the device.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(modelActivity);
		if (resultCode != ConnectionResult.SUCCESS) {
			return false;
		}
		return true;
	}

	/**
	 * Opens the agent detail once per notification, because the ids are zeroed right after the
	 * launch and a later resume does nothing. Example: agentID 5 with userID 0 opens nothing.
	 */
	public void onResume() {
		
			if ((agentID > 0) && (userID > 0)) {
				
				Intent in = new Intent(modelActivity, AgentDetailActivity.class);
				in.putExtra(AgentDetailModel.PRM_AGENT_ID, agentID);
				in.putExtra(AgentDetailModel.PRM_USER_ID, userID);
				modelActivity.startActivityForResult(in, 0);
				agentID = 0;
				userID = 0;
			}
		
	}
	
}
