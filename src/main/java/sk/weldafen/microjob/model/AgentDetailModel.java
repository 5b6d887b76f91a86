/*
 * Edits one agent record that holds a set of ad-search filters, shown on a detail screen. init
 * finds the views and registers the clickable ones. loadItem then either fetches the agent
 * asynchronously or creates a blank one, and bindItem renders it. Each click goes through
 * executeAction to a code-list dialog, whose callback writes the chosen id into the shared item
 * and updates the label. Categories and subcategories load lazily through the single proxy
 * listener, which also handles save, delete and load replies matched by the stored request id.
 * showAds copies the agent's filters into the static SearchData before showing ads.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.codelist.CodeListDialog;
import sk.welvilor.common.codelist.CodeListDialogFromTo;
import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListValueSelectedListener;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.weldafen.microjob.AppCodes;
import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.DialogHelper;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.SearchData;
import sk.weldafen.microjob.controller.AdListActivity;
import sk.weldafen.microjob.controller.RegistrationActivity;
import sk.weldafen.microjob.entity.Agent;
import sk.weldafen.microjob.entity.Category;
import sk.weldafen.microjob.storage.DbAdapterHelper;
import sk.weldafen.microjob.storage.MicroJobProxy;

/**
 * Every dialog callback changes item directly, so item and the on-screen labels stay in step only
 * through those callbacks and bindItem.
 */
public class AgentDetailModel extends ModelBase{

	/**
	 * Extra key for a user id; when it is positive, a successful GetAgent reply immediately calls
	 * showAds(true), and a GetAgent reply with no data shows the not-found dialog.
	 */
	public static String PRM_USER_ID = "user_id";
	/**
	 * Key for the agent id in both the start extras and the saved instance state; an absent key
	 * leaves entityId at 0, which loadItem treats as a new agent.
	 */
	public static String PRM_AGENT_ID = "entity_id";
	public EditText agentDetailActivityName;
	public TextView agentDetailActivityCategory;
	public TextView agentDetailActivitySubcategory;
	public TextView agentDetailActivityType;
	public TextView agentDetailActivityCountry;
	public TextView agentDetailActivityKraj;
	public TextView agentDetailActivityOkres; 
	public TextView agentDetailActivityCity;
	public TextView agentDetailActivityInzerent;
	public TextView agentDetailActivityPrice;
	public TextView agentDetailActivityDistance;
	public EditText agentDetailActivityKeyWord;
	public TextView agentDetailActivityPhoto;
	public TextView agentDetailActivityInterval;
	public CheckBox agentDetailActivityAgentActiveBtn;

	public Button agentDetailActivityEditBtn;
	public Button agentDetailActivityDeleteBtn;
	public Button agentDetailActivityAdsBtn;
	
	/**
	 * Loading dialog shown by each request method; the listener cancels it and sets it to null
	 * when the matching reply arrives.
	 */
	private Dialog progress;
	/**
	 * Request id of the most recent proxy call; each new request overwrites it, so the listener
	 * handles only replies to that latest request.
	 */
	private UUID id;
	/**
	 * Created lazily by initProxy and reused for every later request.
	 */
	private MicroJobProxy proxy;	
	/**
	 * Cleared to 0 after the first successful load, so the redirect to the ad list happens only
	 * once per screen.
	 */
	private int agentUserId;
	private int entityId;
	/**
	 * Null until the first GetCategories reply, then cached for the life of this model.
	 */
	private ArrayList<CodeListItem> categories; 
	/**
	 * Set back to null whenever a category is picked, so the next subcategory click reloads the
	 * list for the new parent.
	 */
	private ArrayList<CodeListItem> subCategories; 
	private Agent item;
	/**
	 * Subcategory text colours captured before anything greys the label, so showFilterCategory can
	 * restore them when a real category is chosen.
	 */
	private ColorStateList txtColors;
		
	
	
	public AgentDetailModel(Activity pmodelActivity) {
		super(pmodelActivity);
	}

	/**
	 * Reads the ids from the extras, then wires the views; keys that are absent leave the ids at
	 * 0. initControls must run before initActions, because initActions reads a view that
	 * initControls finds.
	 */
	@Override
	public void init(Bundle extras) {
		if (extras != null) {
			if (extras.containsKey(PRM_AGENT_ID)) {
				entityId = extras.getInt(PRM_AGENT_ID);
			}
			if (extras.containsKey(PRM_USER_ID)) {
				agentUserId = extras.getInt(PRM_USER_ID);
			}
		}
		initControls();
		initActions();
	}

	private void initActions() {
		// Taken during init, before bindItem can set the label to Color.GRAY, so it holds the
		// layout's own colours.
		txtColors = agentDetailActivitySubcategory.getTextColors();
	}

	/**
	 * Each registered view's id matches a case in executeAction. The name and keyword fields and
	 * the active checkbox are not registered; save reads their current values instead.
	 */
	private void initControls() {
		agentDetailActivityName = (EditText) modelActivity.findViewById(R.id.agent_detail_activity_name);
		agentDetailActivityCategory = (TextView) modelActivity.findViewById(R.id.agent_detail_activity_category);
		agentDetailActivityType = (TextView) modelActivity.findViewById(R.id.agent_detail_activity_type);
		agentDetailActivityCountry = (TextView) modelActivity.findViewById(R.id.agent_detail_activity_country);
		agentDetailActivityKraj = (TextView) modelActivity.findViewById(R.id.agent_detail_activity_kraj);
		agentDetailActivityOkres = (TextView) modelActivity.findViewById(R.id.agent_detail_activity_okres);
		agentDetailActivityCity = (TextView) modelActivity.findViewById(R.id.agent_detail_activity_city);
		agentDetailActivityInzerent = (TextView) modelActivity.findViewById(R.id.agent_detail_activity_inzerent);
		agentDetailActivityPrice = (TextView) modelActivity.findViewById(R.id.agent_detail_activity_price);
		agentDetailActivityDistance = (TextView) modelActivity.findViewById(R.id.agent_detail_activity_distance);
		agentDetailActivityKeyWord = (EditText) modelActivity.findViewById(R.id.agent_detail_activity_keyWord);
		agentDetailActivityPhoto = (TextView) modelActivity.findViewById(R.id.agent_detail_activity_photo);
		agentDetailActivityInterval = (TextView) modelActivity
				.findViewById(R.id.agent_detail_activity_interval);
		agentDetailActivityAgentActiveBtn = (CheckBox) modelActivity
				.findViewById(R.id.agent_detail_activity_agentActiveBtn);

		agentDetailActivityEditBtn = (Button) modelActivity
				.findViewById(R.id.agent_detail_activity_editBtn);
		agentDetailActivityDeleteBtn = (Button) modelActivity
				.findViewById(R.id.agent_detail_activity_deleteBtn);
		agentDetailActivityAdsBtn = (Button) modelActivity
				.findViewById(R.id.agent_detail_activity_adsBtn);
		agentDetailActivitySubcategory = (TextView) modelActivity.findViewById(R.id.agent_detail_activity_subcategory);
		attachOnClickAction(agentDetailActivityEditBtn);
		attachOnClickAction(agentDetailActivityDeleteBtn);
		attachOnClickAction(agentDetailActivityAdsBtn);
		attachOnClickAction(agentDetailActivityCountry);
		attachOnClickAction(agentDetailActivityKraj);
		attachOnClickAction(agentDetailActivityOkres);
		attachOnClickAction(agentDetailActivityCity);
		attachOnClickAction(agentDetailActivityCategory);
		attachOnClickAction(agentDetailActivitySubcategory);
		attachOnClickAction(agentDetailActivityType);
		attachOnClickAction(agentDetailActivityInzerent);
		attachOnClickAction(agentDetailActivityPhoto);
		attachOnClickAction(agentDetailActivityInterval);
		attachOnClickAction(agentDetailActivityPrice);
		attachOnClickAction(agentDetailActivityDistance);
	}

	/**
	 * Only entityId is restored; agentUserId and any unsaved edits in item are not kept in the
	 * bundle, so a recreated screen rebuilds item through loadItem.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState.containsKey(PRM_AGENT_ID))
		{
			entityId=savedInstanceState.getInt(PRM_AGENT_ID);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(PRM_AGENT_ID, entityId);
		
	}

	/**
	 * Routes a click by view id to its dialog or action; action_account opens registration for
	 * result with request code 0, and unknown ids do nothing.
	 */
	@Override
	public void executeAction(int actionId, Object data) {

		switch (actionId) {
		case R.id.agent_detail_activity_category:
			showFilterCategory();
			break;
		case R.id.agent_detail_activity_subcategory:
			showFilterSubCategory();
			break;
		case R.id.agent_detail_activity_type:
			showFilterType();
			break;
		case R.id.agent_detail_activity_country:
			showFilterCountry();
			break;
		case R.id.agent_detail_activity_kraj:
			showFilterRegions();
			break;
		case R.id.agent_detail_activity_okres:
			showFilterDistricts();
			break;
		case R.id.agent_detail_activity_city:
			showFilterCities();
			break;
		case R.id.agent_detail_activity_inzerent:
			showFilterAdvertiserType();
			break;
		case R.id.agent_detail_activity_price:
			showFilterPrice();
			break;
		case R.id.agent_detail_activity_distance:
			showFilterDistance();
			break;

		case R.id.agent_detail_activity_photo:
			showFilterPhoto();
			break;
		case R.id.agent_detail_activity_interval:
			showFilterNotificationInterval();
			break;
		case R.id.agent_detail_activity_editBtn:
			save();
			break;
		case R.id.agent_detail_activity_deleteBtn:
			delete();
			break;
		case R.id.agent_detail_activity_adsBtn:
			showAds(false);
			break;
		case R.id.action_account:
			Intent in = new Intent(modelActivity, RegistrationActivity.class);
			modelActivity.startActivityForResult(in, 0);		
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the proxy once, with one listener for all request kinds, chosen by method name. The
	 * order of branches matters: the GetAgent not-found case (state 1, positive user id, null
	 * data) must come before the general GetAgent case. Any reply matching no branch, such as
	 * GetAgent with state -1, falls through to the final communication-error branch.
	 */
	private void initProxy() {
		if (proxy == null) {
			proxy = new MicroJobProxy();
			proxy.setProxyAsynchListener(new ProxyAsynchListener() {				
				@Override
				public void onLoadCompleted(String method, UUID requestId,
						int count, int state, Object data) {
					// Replies whose request id is not the one stored in id are ignored without
					// closing the progress dialog.
					if(requestId==id){
						if(method.equals("Error")){	
							progress.cancel(); progress=null;
							
							proxy.showComminicationError(modelActivity, true);
							
						}
						else if(method.equals("GetCategories") && state != -1 && data!=null){
							@SuppressWarnings("unchecked")
							ArrayList<Category> loadedCategories = (ArrayList<Category>) data;
							categories = new ArrayList<CodeListItem>();		
							for (Category category : loadedCategories) {
								CodeListItem cl = new CodeListItem();
								cl.setCodeId(category.getCategoryId());
								cl.setName(category.getName());
								categories.add(cl);
								
							}
							progress.cancel(); progress=null;
							showFilterCategory();
						}
						else if(method.equals("GetSubCategories") && state != -1 && data!=null){
							@SuppressWarnings("unchecked")
							ArrayList<Category> loadedSubCategories = (ArrayList<Category>) data;
							subCategories = new ArrayList<CodeListItem>();		
							for (Category category : loadedSubCategories) {
								CodeListItem cl = new CodeListItem();
								cl.setCodeId(category.getCategoryId());
								cl.setName(category.getName());
								subCategories.add(cl);
								
							}
							progress.cancel(); progress=null;
							showFilterSubCategory();
						}
						else if(method.equals("DeleteAgent") && state != -1){
							progress.cancel(); progress=null;
							modelActivity.setResult(Activity.RESULT_OK);
							AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);
							builder.setMessage(R.string.agent_deleted);
							// Back closes both the dialog and the activity; any other key returns
							// false and keeps its default handling.
							builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
		 						@Override
		                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		                            boolean Handled = false;
		                            if (keyCode == KeyEvent.KEYCODE_BACK) 
		                            {
		 								modelActivity.finish();
		 		    					dialog.dismiss();
		         						Handled = true;
		                            }
		 							return Handled;
		                        }
		                    });
							builder.setNeutralButton(R.string.btn_ok,new DialogInterface.OnClickListener() {
		 						@Override
		 						public void onClick(DialogInterface dialog, int which) {
		 							  modelActivity.finish();
		 						}
		 					});
							builder.show();
						}
						else if(method.equals("SaveAgent") && state != -1){
							progress.cancel(); progress=null;
							modelActivity.setResult(Activity.RESULT_OK);
							AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);
							builder.setMessage(R.string.agent_saved);
							builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
		 						@Override
		                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		                            boolean Handled = false;
		                            if (keyCode == KeyEvent.KEYCODE_BACK) 
		                            {
		 								modelActivity.finish();
		 		    					dialog.dismiss();
		         						Handled = true;
		                            }
		 							return Handled;
		                        }
		                    });
							builder.setNeutralButton(R.string.btn_ok,new DialogInterface.OnClickListener() {
		 						@Override
		 						public void onClick(DialogInterface dialog, int which) {
		 							  modelActivity.finish();
		 						}
		 					});
							builder.show();
						}
						else if(method.equals("GetAgent") && state == 1 && agentUserId>0 && data==null){
							progress.cancel(); progress=null;
							  AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);
				 			  builder.setMessage(R.string.agent_detail_activity_not_found);
				 			  builder.setTitle(R.string.title_error);
				 			  builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				 					@Override
				                     public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				                         boolean Handled = false;
				                         if (keyCode == KeyEvent.KEYCODE_BACK) 
				                         {
											 modelActivity.finish();
											 dialog.dismiss();
				     						 Handled = true;
				                         }
										return Handled;
				                     }
				                 });
				 			  builder.setNeutralButton(R.string.btn_ok,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										  modelActivity.finish();
									}
								});
				 			  builder.show();
						}
						else if(method.equals("GetAgent") && state != -1 && data!=null){
							item = (Agent)data;
							bindItem();
							progress.cancel(); progress=null;
							if(agentUserId > 0){
								agentUserId = 0;
								showAds(true);
							}								
						}
						else{
							progress.cancel(); progress=null;
							
							proxy.showComminicationError(modelActivity, true);
						}
					}				
				}
			});
		}
	}
	
	/**
	 * Does nothing until item is loaded. All filters are cleared first, so fields this agent
	 * leaves at 0 do not keep values from an earlier search. For example, an agent with categoryId
	 * 5 and categoryId2 0 sets CategoryId 5 and SubCategoryId 0.
	 */
	private void showAds(boolean redirectToHomePage) {
		if(item != null){
			SearchData.clearAllFilters(modelActivity);
			SearchData.CategoryId = item.getCategoryId();
			SearchData.SubCategoryId = item.getCategoryId2();
			SearchData.TypeId = item.getAdTypeId();
			SearchData.CountryId = item.getCountryId();
			SearchData.RegionId = item.getRegionId();
			SearchData.DistrictId = item.getDistrictId();
			SearchData.CityId = item.getCityId();
			SearchData.AdvertiserTypeId = item.getAdvertiserTypeId();
			SearchData.ImageId = item.getImage();
			SearchData.PriceFrom = item.getPriceFrom();
			SearchData.PriceTo = item.getPriceTo();
			SearchData.DistanceFrom = item.getDistanceFrom();
			SearchData.DistanceTo = item.getDistanceTo();
			SearchData.SearchText = item.getSearchText();
			SearchData.IntervalId = item.getNotifyIntervalId();
			//names
			SearchData.CategoryName = agentDetailActivityCategory.getText().toString();
			SearchData.SubCategoryName = item.getCategoryName2();
			SearchData.TypeName = agentDetailActivityType.getText().toString();
			SearchData.CountryName = agentDetailActivityCountry.getText().toString();
			SearchData.RegionName = agentDetailActivityKraj.getText().toString();
			SearchData.DistrictName = agentDetailActivityOkres.getText().toString();
			SearchData.CityName = "";
			SearchData.AdvertiserTypeName = agentDetailActivityInzerent.getText().toString();
			SearchData.ImageName = agentDetailActivityPhoto.getText().toString();
			//default sort
			SearchData.SortCode = "RegTime|desc";
			SearchData.SortName = "najnov\u00f6ie";
			
			// When true, the caller receives RESULT_GOTO_PAGE with the ad-list action and does the
			// navigation itself; when false, this screen opens AdListActivity directly and stays
			// underneath it.
			if(redirectToHomePage) {
				Intent data = new Intent();
				data.putExtra(MenuHelper.GOTO_PAGE, AppCodes.ID_ACTION_ADS_LIST_AGENT);
				modelActivity.setResult(MenuHelper.RESULT_GOTO_PAGE, data);
				modelActivity.finish();
			}else {			 		
				Intent in = new Intent(modelActivity, AdListActivity.class);
		 		modelActivity.startActivityForResult(in, 0); 
			}
		}
	}
	
	/**
	 * Called after init. If item already exists it does nothing, so edits are kept. A positive
	 * entityId starts an asynchronous fetch that ends in the GetAgent branch. An id of 0 creates
	 * an agent with state 1 and country 0 and binds it at once. A negative id with no item does
	 * nothing.
	 */
	public void loadItem(){
		if(item==null && entityId>0){
			initProxy();
			progress = LoadingDialog.showDialog(modelActivity, "sk", R.layout.dialog_loading);
			id = proxy.GetAgentAsynch(entityId, agentUserId);
		}
		else if(item==null && entityId==0){
			item = new Agent();
			item.setState(1);
			item.setCountryId(0);
			bindItem();
		}
	}

	/**
	 * Shows each filter from item. An id of 0 gets a placeholder string resource; any other id is
	 * looked up by name in the local code-list tables for AppData.Language. A new agent (agentId
	 * 0) hides delete and ads. An existing agent sets the action bar title, which requires the
	 * activity to be an ApplicationSessionActivity.
	 */
	private void bindItem() {
		
		if (item.getAgentId() == 0) {			
			agentDetailActivityDeleteBtn.setVisibility(View.GONE);
			agentDetailActivityAdsBtn.setVisibility(View.GONE);
		}else{
			ApplicationSessionActivity act = (ApplicationSessionActivity) modelActivity;
			act.getSupportActionBar().setTitle(item.getName());
		}
		agentDetailActivityName.setText(item.getName());

		// With no category the subcategory is greyed to show it cannot be picked;
		// showFilterSubCategory also ignores clicks in that state.
		if (item.getCategoryId() == 0) {
			agentDetailActivityCategory
					.setText(R.string.search_default_text_category);
			agentDetailActivitySubcategory.setText(R.string.search_default_text_sub_category);
			agentDetailActivitySubcategory.setTextColor(Color.GRAY);
		} else {
			agentDetailActivityCategory.setText(item.getCategoryName());
			if(item.getCategoryId2() == 0)
				agentDetailActivitySubcategory.setText(R.string.search_default_text_sub_category);
			else
				agentDetailActivitySubcategory.setText(item.getCategoryName2());
		}
		if (item.getAdTypeId() == 0) {
			agentDetailActivityType
					.setText(R.string.search_default_text_type);
		} else {
			agentDetailActivityType.setText(CodeListHelper.getName(
					"CL_AdTypes", DbAdapterHelper.INSTANCE, item.getAdTypeId(),
					AppData.Language));
		}

		// The check is greater than 0, so any non-positive country id shows the default country
		// text.
		if (item.getCountryId() > 0) {
			agentDetailActivityCountry.setText(CodeListHelper.getName(
					"cl_countries", DbAdapterHelper.INSTANCE, item
							.getCountryId(), AppData.Language));
		} else {
			agentDetailActivityCountry.setText(R.string.search_default_country_new);
		}

		if (item.getRegionId() == 0) {
			agentDetailActivityKraj
					.setText(R.string.search_default_text_region);
		} else {
			agentDetailActivityKraj.setText(CodeListHelper.getName(
					"cl_regions", DbAdapterHelper.INSTANCE, item
							.getRegionId(), AppData.Language));
		}

		if (item.getDistrictId() == 0) {
			agentDetailActivityOkres
					.setText(R.string.search_default_text_district);
		} else {
			agentDetailActivityOkres.setText(CodeListHelper.getName(
					"cl_districts", DbAdapterHelper.INSTANCE, item
							.getDistrictId(), AppData.Language));
		}

		if (item.getCityId() == 0) {
			agentDetailActivityCity.setText(R.string.search_default_text_city);
		} else {
			agentDetailActivityCity.setText(CodeListHelper.getName(
					"cl_cities", DbAdapterHelper.INSTANCE, item
							.getCityId(), AppData.Language));
		}
		if (item.getAdvertiserTypeId() == 0) {
			agentDetailActivityInzerent
					.setText(R.string.search_default_text_advertiser_type);
		} else {
			agentDetailActivityInzerent.setText(CodeListHelper.getName(
					"cl_advertisertypes", DbAdapterHelper.INSTANCE,
					item.getAdvertiserTypeId(), AppData.Language));
		}

		// The placeholder appears only when both bounds are 0; for example, from 100 and to 0 is
		// passed to the formatter with the EUR unit.
		if (item.getPriceFrom() == 0 && item.getPriceTo() == 0) {
			agentDetailActivityPrice
					.setText(R.string.search_default_text_price);
		} else {
			agentDetailActivityPrice.setText(CodeListDialogFromTo
					.getFormatedFromToString((int) item.getPriceFrom(),
							(int) item.getPriceTo(), "EUR", 0, modelActivity));
		}

		if (item.getDistanceFrom() == 0 && item.getDistanceTo() == 0) {
			agentDetailActivityDistance
					.setText(R.string.search_default_text_distance);
		} else {
			agentDetailActivityDistance.setText(CodeListDialogFromTo
					.getFormatedFromToString((int) item.getDistanceFrom(),
							(int) item.getDistanceTo(), "km", 0, modelActivity));
		}

		agentDetailActivityKeyWord.setText(item.getSearchText());

		if (item.getImage() == 0) {
			agentDetailActivityPhoto
					.setText(R.string.search_default_text_image);
		} else {
			agentDetailActivityPhoto.setText(CodeListHelper.getName(
					"cl_adimages", DbAdapterHelper.INSTANCE, item
							.getImage(), AppData.Language));
		}

		// There is no placeholder branch here: the interval name is always looked up, even when
		// the id is 0.
		agentDetailActivityInterval.setText(CodeListHelper.getName(
				"CL_NotifyIntervals", DbAdapterHelper.INSTANCE, item
						.getNotifyIntervalId(), AppData.Language));

		// Checked only for state 1; save writes 1 or 0 back from the checkbox.
		agentDetailActivityAgentActiveBtn
				.setChecked(item.getState() == 1);
	}

	/**
	 * The current country id is passed when the region list is built. The label always takes the
	 * picked name, but district and city are cleared only when the id changes. For example, region
	 * 3 to 7 clears both, while picking 3 again keeps them.
	 */
	private void showFilterRegions() {
		CodeListDialog dialog = CodeListHelper.createCodeListDialog(
				"cl_regions", DbAdapterHelper.INSTANCE, AppData.Language, item
						.getCountryId(), true);
		dialog.TitleResId = R.string.dialog_title_region;
		dialog.AddAllItems = true;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code,
					ArrayList<CodeListItem> items) {
				CodeListItem citem = items.get(0);
				int newId = citem.getCodeId();
				agentDetailActivityKraj.setText(citem.getName());
				if (newId != item.getRegionId()) {
					item.setRegionId(newId);
					item.setDistrictId(0);
					item.setCityId(0);
					agentDetailActivityOkres.setText("");
					agentDetailActivityCity.setText("");
				}
			}
		});

		dialog.showDialog(modelActivity);
	}

	/**
	 * The list is built with the current district id; city has no dependent fields, so nothing
	 * else is reset.
	 */
	private void showFilterCities() {
		CodeListDialog dialog = CodeListHelper.createCodeListDialog(
				"cl_cities", DbAdapterHelper.INSTANCE, AppData.Language, item
						.getDistrictId(), true);
		dialog.TitleResId = R.string.dialog_title_ccity;
		dialog.AddAllItems = true;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code,
					ArrayList<CodeListItem> items) {
				CodeListItem citem = items.get(0);
				item.setCityId(citem.getCodeId());
				agentDetailActivityCity.setText(citem.getName());
			}
		});
		dialog.showDialog(modelActivity);
	}

	/**
	 * The list is built with the current region id; choosing a different district clears the city
	 * id and label.
	 */
	private void showFilterDistricts() {

		CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_districts", DbAdapterHelper.INSTANCE, AppData.Language, item.getRegionId(),true);
		dialog.TitleResId = R.string.dialog_title_district;
		dialog.AddAllItems = true;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code,
					ArrayList<CodeListItem> items) {
				CodeListItem citem = items.get(0);
				int newId = citem.getCodeId();
				agentDetailActivityOkres.setText(citem.getName());
				if(newId != item.getDistrictId()){
					item.setDistrictId(newId);
					item.setCityId(0);
					agentDetailActivityCity.setText("");
				}
			}
		});

		dialog.showDialog(modelActivity);
	}

	/**
	 * The "all" entry uses the same text bindItem shows for country 0. A different country resets
	 * region, district and city to 0 and blanks their labels.
	 */
	private void showFilterCountry() {
		CodeListDialog dialog = CodeListHelper
				.createCodeListDialog("cl_countries", DbAdapterHelper.INSTANCE,
						AppData.Language);
		dialog.TitleResId = R.string.dialog_title_country;
		dialog.AddAllItems = true;
		dialog.AllResourceId = R.string.search_default_country_new;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code,
					ArrayList<CodeListItem> items) {
				CodeListItem citem = items.get(0);
				int newId = citem.getCodeId();
				agentDetailActivityCountry.setText(citem.getName());
				if (newId != item.getCountryId()) {
					item.setCountryId(newId);
					item.setRegionId(0);
					item.setDistrictId(0);
					item.setCityId(0);
					agentDetailActivityKraj.setText("");
					agentDetailActivityOkres.setText("");
					agentDetailActivityCity.setText("");
				}
			}
		});
		dialog.showDialog(modelActivity);

	}

	/**
	 * The current bounds are preselected as the first and second SelectedIds. The callback handles
	 * four cases: null or empty clears both bounds, one item sets only the lower bound, a null
	 * first item sets only the upper bound, and otherwise both are set. For example, [null, 500]
	 * gives 0 to 500.
	 */
	private void showFilterPrice() {
		CodeListDialogFromTo dialog = DialogHelper
				.getDialogPriceFromTo(modelActivity);
		dialog.SelectedIds.add((int) item.getPriceFrom());
		dialog.SelectedIds.add((int) item.getPriceTo());
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code,
					ArrayList<CodeListItem> items) {
				if (items == null || items.size() == 0) {
					item.setPriceFrom(0);
					item.setPriceTo(0);
				} else {
					if (items.size() == 1) {
						item.setPriceFrom(items.get(0).getCodeId());
						item.setPriceTo(0);
					} else {
						if (items.get(0) == null) {
							item.setPriceFrom(0);
							item.setPriceTo(items.get(1).getCodeId());
						} else {
							item.setPriceFrom(items.get(0).getCodeId());
							item.setPriceTo(items.get(1).getCodeId());
						}
					}
				}
				agentDetailActivityPrice.setText(CodeListDialogFromTo
						.getFormatedFromToString((int) item.getPriceFrom(),
								(int) item.getPriceTo(), "EUR", 0, modelActivity));
			}
		});

		dialog.showDialog(modelActivity);
	}

	/**
	 * Same four cases as the price dialog, applied to the distance bounds and formatted with the
	 * km unit.
	 */
	private void showFilterDistance() {
		CodeListDialogFromTo dialog = DialogHelper
				.getDialogDistanceFromTo(modelActivity);
		dialog.SelectedIds.add((int) item.getDistanceFrom());
		dialog.SelectedIds.add((int) item.getDistanceTo());
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code,
					ArrayList<CodeListItem> items) {
				if (items == null || items.size() == 0) {
					item.setDistanceFrom(0);
					item.setDistanceTo(0);
				} else {
					if (items.size() == 1) {
						item.setDistanceFrom(items.get(0).getCodeId());
						item.setDistanceTo(0);
					} else {
						if (items.get(0) == null) {
							item.setDistanceFrom(0);
							item.setDistanceTo(items.get(1).getCodeId());
						} else {
							item.setDistanceFrom(items.get(0).getCodeId());
							item.setDistanceTo(items.get(1).getCodeId());
						}
					}
				}
				agentDetailActivityDistance
						.setText(CodeListDialogFromTo.getFormatedFromToString(
								(int) item.getDistanceFrom(),
								(int) item.getDistanceTo(), "km", 0, modelActivity));
			}
		});

		dialog.showDialog(modelActivity);
	}

	/**
	 * This dialog has no "all" entry, and the callback reads items.get(0), so it depends on the
	 * dialog passing at least one item.
	 */
	private void showFilterType() {
		CodeListDialog dialog = CodeListHelper.createCodeListDialog(
				"CL_AdTypes", DbAdapterHelper.INSTANCE, AppData.Language);
		dialog.TitleResId = R.string.dialog_title_ad_type;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code,
					ArrayList<CodeListItem> items) {
				CodeListItem citem = items.get(0);
				item.setAdTypeId(citem.getCodeId());
				agentDetailActivityType.setText(citem.getName());
			}
		});
		dialog.showDialog(modelActivity);
	}

	private void showFilterAdvertiserType() {
		CodeListDialog dialog = CodeListHelper.createCodeListDialog(
				"cl_advertisertypes", DbAdapterHelper.INSTANCE, AppData.Language);
		dialog.TitleResId = R.string.dialog_title_advertiser_type;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code,
					ArrayList<CodeListItem> items) {
				CodeListItem citem = items.get(0);
				item.setAdvertiserTypeId(citem.getCodeId());
				agentDetailActivityInzerent.setText(citem.getName());
			}
		});

		dialog.showDialog(modelActivity);
	}

	private void showFilterPhoto() {
		CodeListDialog dialog = CodeListHelper.createCodeListDialog(
				"cl_adimages", DbAdapterHelper.INSTANCE,
				AppData.Language);
		dialog.TitleResId = R.string.dialog_title_photo_type;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code,
					ArrayList<CodeListItem> items) {
				CodeListItem citem = items.get(0);
				item.setImage(citem.getCodeId());
				agentDetailActivityPhoto.setText(citem.getName());
			}
		});

		dialog.showDialog(modelActivity);
	}

	/**
	 * The first call only starts the load; the GetCategories reply calls this method again. Every
	 * pick, even of the same category, resets the subcategory to 0 with its default text and drops
	 * the cached subcategories. The label colour becomes grey for ids of 0 or below and is
	 * restored otherwise.
	 */
	private void showFilterCategory() {
		if (categories == null) {
			loadCategoryItems();
		} else {
			CodeListDialog dialog = CodeListHelper.createCodeListDialog(
					"cl_countries", categories);
			dialog.TitleResId = R.string.dialog_title_category;
			dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
				@Override
				public void onValueSelected(String code,
						ArrayList<CodeListItem> items) {
					CodeListItem citem = items.get(0);
					item.setCategoryId(citem.getCodeId());
					agentDetailActivityCategory.setText(citem.getName());
					if(item.getCategoryId() <= 0)
						agentDetailActivitySubcategory.setTextColor(Color.GRAY);
					else
						agentDetailActivitySubcategory.setTextColor(txtColors);
					
					item.setCategoryId2(0);
					item.setCategoryName2("");
					agentDetailActivitySubcategory.setText(R.string.search_default_text_sub_category);
					subCategories = null;
				}
			});
			dialog.showDialog(modelActivity);
		}
	}
	
	/**
	 * Acts only when a category is chosen. It loads the subcategories on first use, or shows them
	 * with an "all" entry labelled with the default subcategory text.
	 */
	private void showFilterSubCategory() {
		if(item.getCategoryId() > 0){
			if (subCategories == null) {
				loadSubCategoryItems();
			} else {
				CodeListDialog dialog = CodeListHelper.createCodeListDialog(
						"cl_countries", subCategories);
				dialog.TitleResId = R.string.dialog_title_subcategory;
				dialog.AddAllItems = true;
				dialog.AllResourceId = R.string.search_default_text_sub_category;
				dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
					@Override
					public void onValueSelected(String code,
							ArrayList<CodeListItem> items) {
						CodeListItem citem = items.get(0);
						item.setCategoryId2(citem.getCodeId());
						item.setCategoryName2(citem.getName());
						agentDetailActivitySubcategory.setText(citem.getName());
					}
				});
				dialog.showDialog(modelActivity);
			}
		}
	}
	

	/**
	 * The picked interval id is stored in item and sent to the server only when save runs.
	 */
	private void showFilterNotificationInterval() {
		CodeListDialog dialog = CodeListHelper.createCodeListDialog(
				"CL_NotifyIntervals", DbAdapterHelper.INSTANCE, AppData.Language);
		dialog.TitleResId = R.string.dialog_title_notification_interval;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {
			@Override
			public void onValueSelected(String code,
					ArrayList<CodeListItem> items) {
				CodeListItem citem = items.get(0);
				item.setNotifyIntervalId(citem.getCodeId());
				agentDetailActivityInterval.setText(citem.getName());
			}
		});

		dialog.showDialog(modelActivity);
	}	

	/**
	 * Overwrites id and progress, so a reply to any earlier pending request is then ignored.
	 */
	public void loadCategoryItems() {
		initProxy();
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.GetCategoriesAsynch();
	}
	
	/**
	 * Requires item to hold a positive category id, which showFilterSubCategory checks before
	 * calling.
	 */
	public void loadSubCategoryItems() {
		initProxy();
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.GetSubCategoriesAsynch(item.getCategoryId());
	}
	

	/**
	 * Only the name is required; an empty name sets an error on the field and blocks save.
	 */
	private boolean validate() {
		boolean retVal = true;
		if (agentDetailActivityName.getText().length() == 0) {
			agentDetailActivityName
					.setError(modelActivity
							.getResources()
							.getString(
									R.string.agent_detail_activity_name_error));
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Sends the whole item; the DeleteAgent reply shows the confirmation. The delete button is
	 * hidden for an agent with id 0.
	 */
	private void delete() {
		initProxy();
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.DeleteAgentAsynch(item);		
			
	}

	/**
	 * Copies the views that have no click callbacks (name, keyword, active checkbox) into item,
	 * and takes the category name from its label. The other filters are already in item from their
	 * dialogs.
	 */
	private void save() {
		if (validate()) {
			item.setName(agentDetailActivityName.getText().toString());
			item.setCategoryName(agentDetailActivityCategory.getText().toString());
			item.setSearchText(agentDetailActivityKeyWord.getText().toString());
			item.setState(agentDetailActivityAgentActiveBtn.isChecked() ? 1 : 0);
			initProxy();
			progress = LoadingDialog.showDialog(modelActivity, "sk");
			id = proxy.SaveAgentAsynch(item);
		}
	}
}
