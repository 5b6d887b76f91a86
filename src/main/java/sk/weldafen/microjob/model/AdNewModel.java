/*
 * Backs a screen for creating or editing an ad. init looks up the views and wires their clicks
 * into executeAction, then loadItem either requests an existing ad by entityId or builds a new Ad
 * with defaults, and bindItem copies it into the views. Pickers and photo actions change the
 * shared item directly. save copies the text fields back and sends the whole item. All server
 * calls go through one lazily built proxy and share the progress dialog and the id of the latest
 * request, and its listener routes each response by method name. Most actions read item, so
 * loadItem must have run first.
 */
package sk.weldafen.microjob.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.codelist.CodeListDialog;
import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListValueSelectedListener;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.welvilor.common.image.ImgUtils;
import sk.weldafen.microjob.AppCodes;
import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.Utils;
import sk.weldafen.microjob.controller.RegistrationActivity;
import sk.weldafen.microjob.entity.Ad;
import sk.weldafen.microjob.entity.AdImage;
import sk.weldafen.microjob.entity.Category;
import sk.weldafen.microjob.storage.DbAdapterHelper;
import sk.weldafen.microjob.storage.MicroJobProxy;

public class AdNewModel extends ModelBase
{
	/**
	 * Key for the ad id in both the launch extras and the saved instance state; an id above zero
	 * puts loadItem into edit mode.
	 */
	public static String PRM_AD_ID = "entity_id";
	
	public AdNewModel(Activity context)
	{
		super(context);
	}

	public Button btnAdd;
	public Button adActivityHighlightBtn;
	public Button btnTop;
	public Button btnEdit;
	public Button btnDelete;
	public EditText newAdTitle;
	public EditText newAdPrice;
	public TextView newAdPriceType;
	public TextView newAdCity;
	public TextView newAdKraj;
	public TextView newAdOkres;
	public TextView newAdStat;
	public EditText newAdEmail;
	public CheckBox newAdEmailShow;
	public CheckBox newAdPriceInText;
	public CheckBox newAdPriceDeal;
	public TextView photoInfoText;
	public RelativeLayout adNewPanelPhoto;
	public EditText newAdUrl;
	public EditText newAdZip;
	public EditText newAdAddress;
	
	public EditText newAdPhone;
	

	public EditText newAdFirma;
	

	public EditText newAdUserSurname;
	

	public EditText newAdUserName;
	
	public EditText newAdDecription;
	public EditText newAdOtherCities;
	
	public Button btnPhoto;
	public Button btnGallery;
	public ListView adNewPhotoList;
	public CheckBox adActivate;
	public ToggleButton btnPartData;
	public ToggleButton btnPartPhoto;
	public ScrollView adNewPanelDetail;
	public LinearLayout adNewBtnpanelExist;
	public TextView searchActivityCategory;
	public TextView searchActivitySubcategory;
	public TextView searchActivityType;
	public TextView searchActivityInzerent;
	public LinearLayout newAdConditionPanel;
	public CheckBox newAdConditionCb;
	public TextView newAdConditionLink;
	
	/**
	 * Captured in initActions before bindItem can gray the subcategory text, so picking a category
	 * can restore the view's original colors.
	 */
	private ColorStateList txtColors;
	
	/**
	 * Rebuilt in every bindItem over item.photos itself, so code that adds to or removes from that
	 * list only needs refreshPhotos afterwards.
	 */
	public AdNewPhotoAdapter photoAdapter;
	/**
	 * The ad being edited; null until loadItem creates it or a GetAd response fills it, and it is
	 * reused across saves until the activity finishes.
	 */
	private Ad item;
	/**
	 * Stays 0 when no id arrives in the extras or saved state, which loadItem treats as a new ad.
	 */
	public int entityId;
	
	private MicroJobProxy proxy;
	/**
	 * Holds only one loading dialog at a time; each request assigns it and each handled response
	 * cancels it and sets it to null, so every request path must show a dialog before calling the
	 * proxy.
	 */
	private Dialog progress;
	
	/**
	 * Stays null until the first GetCategories response; showFilterCategory starts the load while
	 * it is null and the response handler reopens the picker.
	 */
	private ArrayList<CodeListItem> categories;
	/**
	 * UUID returned by the latest async call; the listener handles only the response whose
	 * requestId is this same object, so starting a new request drops any reply to an older one.
	 */
	private UUID id;	
	/**
	 * Set back to null whenever categories reload or a category is picked, so the next subcategory
	 * click loads the list for the current category.
	 */
	private ArrayList<CodeListItem> subCategories;
	private ArrayList<CodeListItem> priceTypes;
	
	/**
	 * Set from outside this class when the photo context menu opens; deletePhoto and setMainPhoto
	 * act only when it is above -1.
	 */
	public int photoPositionContextMenu;
	
	@Override
	public void init(Bundle extras) 
	{
		// Any extras, even without PRM_AD_ID, switch the title to the edit text; with PRM_AD_ID =
		// 42 entityId becomes 42 and loadItem later fetches that ad.
		if (extras != null)
		{
			if (extras.containsKey(PRM_AD_ID))
				entityId = extras.getInt(PRM_AD_ID);	
			modelActivity.setTitle(R.string.activity_add_new_title_edit);
		}
		// initActions reads views that initControls looks up, so this order is required.
		initControls();
		initActions();
	}
	
	public void initMap(Bundle savedInstanceState)
	{
	}
	
	
	private void initActions()
	{
		// Read here, before bindItem might call setTextColor(Color.GRAY), so the stored colors are
		// the view's own.
		txtColors = searchActivitySubcategory.getTextColors();
		btnPartData.setChecked(true);
		btnPartPhoto.setChecked(false);
		adNewPanelDetail.setVisibility(View.VISIBLE);
		adNewPanelPhoto.setVisibility(View.GONE);
		// ORing into the existing flags adds the underline and keeps any flags already set.
		newAdConditionLink.setPaintFlags(newAdConditionLink.getPaintFlags()   |  Paint.UNDERLINE_TEXT_FLAG);
		
		// Long-pressing a photo opens a context menu whose menu_photo_delete and menu_photo_main
		// items return through executeAction.
		modelActivity.registerForContextMenu(adNewPhotoList);
	}
	
	private void initControls()
	{
		adNewBtnpanelExist = (LinearLayout)modelActivity.findViewById(R.id.ad_new_btnpanel_exist);
		btnPartData = (ToggleButton)modelActivity.findViewById(R.id.btn_part_data);
		btnPartPhoto = (ToggleButton)modelActivity.findViewById(R.id.btn_part_photo);
		adNewPanelDetail = (ScrollView)modelActivity.findViewById(R.id.ad_new_panel_detail);
		newAdTitle = (EditText)modelActivity.findViewById(R.id.new_ad_title);
		newAdPrice = (EditText)modelActivity.findViewById(R.id.new_ad_price);
		newAdPriceType = (TextView)modelActivity.findViewById(R.id.new_ad_price_type);
		newAdPriceDeal = (CheckBox)modelActivity.findViewById(R.id.new_ad_price_deal);
		newAdPriceInText = (CheckBox)modelActivity.findViewById(R.id.new_ad_price_in_text);
		newAdDecription = (EditText)modelActivity.findViewById(R.id.new_ad_decription);
		newAdOtherCities = (EditText)modelActivity.findViewById(R.id.new_ad_other_cities);
		newAdUserName = (EditText)modelActivity.findViewById(R.id.new_ad_user_name);
		newAdUserSurname = (EditText)modelActivity.findViewById(R.id.new_ad_user_surname);
		newAdFirma = (EditText)modelActivity.findViewById(R.id.new_ad_firma);
		newAdAddress = (EditText)modelActivity.findViewById(R.id.new_ad_address);
		newAdStat = (TextView)modelActivity.findViewById(R.id.new_ad_stat);
		newAdKraj = (TextView)modelActivity.findViewById(R.id.new_ad_kraj);
		newAdOkres = (TextView)modelActivity.findViewById(R.id.new_ad_okres);
		newAdCity = (TextView)modelActivity.findViewById(R.id.new_ad_city);
		newAdZip = (EditText)modelActivity.findViewById(R.id.new_ad_zip);
		adActivate = (CheckBox)modelActivity.findViewById(R.id.ad_activate);
		
		btnTop = (Button)modelActivity.findViewById(R.id.btn_top);
		btnEdit = (Button)modelActivity.findViewById(R.id.btn_edit);
		btnDelete = (Button)modelActivity.findViewById(R.id.btn_delete);
		btnAdd = (Button)modelActivity.findViewById(R.id.btn_add);
		
		adNewPanelPhoto = (RelativeLayout)modelActivity.findViewById(R.id.ad_new_panel_photo);
		btnGallery = (Button)modelActivity.findViewById(R.id.btn_gallery);
		btnPhoto = (Button)modelActivity.findViewById(R.id.btn_photo);
		adNewPhotoList = (ListView)modelActivity.findViewById(R.id.ad_new_photo_list);
		photoInfoText = (TextView)modelActivity.findViewById(R.id.photo_info_text);
		

		newAdPhone = (EditText)modelActivity.findViewById(R.id.new_ad_phone);

		newAdUrl = (EditText)modelActivity.findViewById(R.id.new_ad_url);
		newAdEmail = (EditText)modelActivity.findViewById(R.id.new_ad_email);
		newAdEmailShow = (CheckBox)modelActivity.findViewById(R.id.new_ad_email_show);
		
		searchActivitySubcategory = (TextView)modelActivity.findViewById(R.id.search_activity_subcategory);
		newAdConditionPanel = (LinearLayout)modelActivity.findViewById(R.id.new_ad_condition_panel);
		newAdConditionCb = (CheckBox)modelActivity.findViewById(R.id.new_ad_condition_cb);
		newAdConditionLink = (TextView)modelActivity.findViewById(R.id.new_ad_condition_link);
		
		searchActivityCategory = (TextView)modelActivity.findViewById(R.id.search_activity_category);
		searchActivityType = (TextView)modelActivity.findViewById(R.id.search_activity_type);
		searchActivityInzerent = (TextView)modelActivity.findViewById(R.id.search_activity_inzerent);
		adActivityHighlightBtn = (Button)modelActivity.findViewById(R.id.ad_activity_highlightBtn);
		
		
		attachOnClickAction(adActivityHighlightBtn);
		attachOnClickAction(btnTop);
		attachOnClickAction(btnEdit);
		attachOnClickAction(btnDelete);
		attachOnClickAction(btnAdd);
		attachOnClickAction(btnGallery);
		attachOnClickAction(btnPhoto);
		attachOnClickAction(btnPartData);
		attachOnClickAction(btnPartPhoto);
		attachOnClickAction(newAdStat);
		attachOnClickAction(newAdKraj);
		attachOnClickAction(newAdOkres);
		attachOnClickAction(newAdCity);
		attachOnClickAction(newAdPriceType);
		
		attachOnClickAction(searchActivityCategory);
		attachOnClickAction(searchActivitySubcategory);
		attachOnClickAction(searchActivityType);
		attachOnClickAction(searchActivityInzerent);
		attachOnClickAction(newAdConditionLink);
		
		// Checking either price box unchecks the other, so at most one is set; unchecking changes
		// nothing, so both may be off.
		newAdPriceDeal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                	newAdPriceInText.setChecked(false);
            }
        });
		newAdPriceInText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                	newAdPriceDeal.setChecked(false);
            }
        });
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		// Only entityId is restored; item is not saved, so a recreated screen loads the ad again
		// when loadItem runs.
		if (savedInstanceState.containsKey(PRM_AD_ID))
			entityId = savedInstanceState.getInt(PRM_AD_ID);
	}



	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		outState.putInt(PRM_AD_ID, entityId);
	}



	/**
	 * Dispatches clicks by view id and activity results by request code, the codes passed to
	 * startActivityForResult in selectFromGallerty and takePhoto.
	 */
	@Override
	public void executeAction(int actionId, Object data) 
	{
		// View ids come from attachOnClickAction and the context menu, and the two AppCodes cases
		// are the activity result codes.
		switch (actionId)
		{
			// gallery pick finished
			case AppCodes.ID_ACTION_SELECT_PHOTOS:
				addPhotoFromGalery((Intent)data);				
				break;
			// camera capture finished
			case AppCodes.ID_ACTION_TAKE_PHOTOS:
				takePicrureFinished();				
				break;
			case R.id.ad_activity_highlightBtn:
				
				
				// The highlight and top buttons act on the current item; bindItem hides them while
				// the ad has no adId.
				Utils.ZvyraznitAd(item, modelActivity);
				break;						
			case R.id.action_account:
				goToAccount();
				break;
			case R.id.btn_part_data:
				// The two toggle buttons work as tabs; both states are set explicitly because a
				// ToggleButton flips itself when clicked, which would otherwise leave the tapped
				// tab unchecked.
				btnPartData.setChecked(true);
				btnPartPhoto.setChecked(false);
				adNewPanelDetail.setVisibility(View.VISIBLE);
				adNewPanelPhoto.setVisibility(View.GONE);
				break;
			case R.id.btn_part_photo:
				btnPartData.setChecked(false);
				btnPartPhoto.setChecked(true);
				adNewPanelDetail.setVisibility(View.GONE);
				adNewPanelPhoto.setVisibility(View.VISIBLE);
				break;
			case R.id.new_ad_price_type:
				showFilterPriceType();
				break;
			case R.id.search_activity_category:
				showFilterCategory();
				break;
			case R.id.search_activity_subcategory:
				showFilterSubCategory();
				break;
			case R.id.search_activity_type:
				showFilterType();
				break;
			case R.id.search_activity_inzerent:
				showFilterAdvertiserType();
				break;
			case R.id.new_ad_stat:
				showFilterCountry();
				break;
			case R.id.new_ad_kraj:
				showFilterRegions();
				break;
			case R.id.new_ad_okres:
				showFilterDistricts();
				break;
			case R.id.new_ad_city:
				showFilterCities();
				break;
			case R.id.btn_top:
				Utils.TopAd(item, modelActivity);
				break;
			case R.id.btn_edit:
				// btn_edit and btn_add both run save; bindItem shows btn_add only for a new ad and
				// the existing-ad panel otherwise.
				save();
				break;
			case R.id.btn_delete:
				delete();
				break;
			case R.id.new_ad_condition_link:
				showConditions();
				break;
			case R.id.btn_add:
				save();
				break;
			case R.id.btn_gallery:
				selectFromGallerty();
				break;
			case R.id.btn_photo:
				takePhoto();
				break;
			case R.id.menu_photo_delete:
				deletePhoto();
				break;
			case R.id.menu_photo_main:
				setMainPhoto();
				break;
				
		}
	}
	
	private void goToAccount()
	{
		Intent in = new Intent(modelActivity, RegistrationActivity.class);
		// Opens the registration screen with request code 0.
		modelActivity.startActivityForResult(in, 0);
	}
	
	private void initProxy()
	{
		// Created on first use only, so the single listener below serves every request this screen
		// makes.
		if (proxy == null)
		{
			proxy = new MicroJobProxy();
			proxy.setProxyAsynchListener(new ProxyAsynchListener(){
				@Override
				public void onLoadCompleted(String method, UUID requestId, int count, int state, Object data) 
				{				
					if (requestId == id)
					{
						// An "Error" reply for the current request closes the dialog and shows the
						// communication error without changing any state.
						if (method.equals("Error"))
						{
							progress.cancel();
							progress = null;
							proxy.showComminicationError(modelActivity, true);
						}
						else
						{
							// Each data branch needs state != -1 and non-null data; a reply that
							// fails this falls through to the final else and shows the
							// communication error.
							if (method.equals("GetCategories") && state != -1 && data != null)
							{
								ArrayList<Category> loadedCategories = (ArrayList<Category>)data;
								categories = new ArrayList<CodeListItem>();
								for(Category category : loadedCategories)
								{
									CodeListItem cl = new CodeListItem();
									cl.setCodeId(category.getCategoryId());
									cl.setName(category.getName());
									categories.add(cl);									
								}
								// A new category list makes any cached subcategory list stale, so
								// it is dropped.
								subCategories = null;
								progress.cancel();
								progress = null;
								// Calling the picker again now finds the cache filled and opens
								// the dialog the user first asked for.
								showFilterCategory();
							}
							else if (method.equals("GetSubCategories") && state != -1 && data != null)
							{
								ArrayList<Category> loadedSubCategories = (ArrayList<Category>)data;
								subCategories = new ArrayList<CodeListItem>();
								for(Category category : loadedSubCategories)
								{
									CodeListItem cl = new CodeListItem();
									cl.setCodeId(category.getCategoryId());
									cl.setName(category.getName());
									subCategories.add(cl);									
								}
								progress.cancel();
								progress = null;
								showFilterSubCategory();
							}
							else if (method.equals("GetCLPriceTypes") && state != -1 && data != null)
							{
								// Copied into a new list so priceTypes holds its own list rather
								// than the one in the reply.
								ArrayList<CodeListItem> items = (ArrayList<CodeListItem>)data;
								priceTypes = new ArrayList<CodeListItem>();
								for(CodeListItem priceType : items)
								{
									priceTypes.add(priceType);									
								}								
								progress.cancel();
								progress = null;
								showFilterPriceType();
							}
							else if (method.equals("SaveAd") && state != -1 && data != null)
							{
								progress.cancel();
				        		progress = null;
				        		// The result is set before the dialog so the caller sees RESULT_OK
				        		// whether the dialog ends with OK or the back key.
				        		modelActivity.setResult(Activity.RESULT_OK);
				        		AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);						         
						            builder.setMessage(R.string.ad_saved)						            		
							            .setOnKeyListener(new DialogInterface.OnKeyListener() {									
									        						        
									        @Override
									        public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) 
									        {
									                // Back while the dialog is up finishes the activity
									                // too and is consumed by returning true; other keys
									                // go on to the dialog.
									                if ((keyCode == KeyEvent.KEYCODE_BACK)) 
									                {
									                        modelActivity.finish();
									                        dialog.dismiss();
									                        return true;
									                }
									                return false;
									        }
							            })
							            .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {					 						             
							                public void onClick(DialogInterface dialog, int id) {
							                 modelActivity.finish();
							                }
							            })							            	
							            ;
						            builder.show();
							}
							else if (method.equals("DeleteAd") && state == 0)
							{
								progress.cancel();
								progress = null;
								modelActivity.setResult(Activity.RESULT_OK);
								AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);						         
						            builder.setMessage(R.string.ad_deleted)						            	 
							            .setOnKeyListener(new DialogInterface.OnKeyListener() {							 
							                @Override
							                public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) 
							                {							 
							                        if ((keyCode == KeyEvent.KEYCODE_BACK)) 
							                        	{							 
							                        	modelActivity.finish();
								                        dialog.dismiss();
								                        return true;
							                        	} 							 
							                         
							 
							                        return false;
							                }
							            })
							            .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {							 						             
							                public void onClick(DialogInterface dialog, int id) {
							                	 modelActivity.finish();
							                }
							            })
							            
							            ;
						            builder.show();
							}
							else if (method.equals("GetAd") && state != -1 && data != null)
							{								
								// The loaded ad replaces item, and bindItem makes the detail panel
								// visible again after loadItem hid it.
								item = (Ad)data;
								bindItem();
								progress.cancel();
				        		progress = null;
							}
							else
							{
								progress.cancel();
				        		progress = null;
								proxy.showComminicationError(modelActivity, true);
							}
						}
					}
				}		
				});
		}
	}
	
	public void loadItem()
	{
		// Does nothing once item exists, so repeated calls keep any edits made so far.
		if (item == null)
		{
			if (entityId > 0)
			{
				// The form stays hidden until the GetAd reply is bound.
				adNewPanelDetail.setVisibility(View.INVISIBLE);
				initProxy();
				progress = LoadingDialog.showDialog(modelActivity, "sk");	
				id = proxy.GetAdAsynch(entityId);
			}
			else
			{
				// Defaults for a new ad: country 1, advertiser type 2, type 2, price type 1 with
				// text ".", email hidden (0) and state 1, which bindItem shows as adActivate
				// checked.
				item = new Ad();
				item.setCountryId(1);
				item.photos = new ArrayList<AdImage>();
				item.setAdvertiserTypeId(2);
				item.setTypeId(2);
				item.setPriceTypeId(1);
				
				item.setPriceType(".");
				item.setEmailDisplay(0);
				item.setState(1);
				bindItem();
			}
		}
	}
	
	private void bindItem()
	{
		// adId 0 marks an ad that is not on the server yet: only the add button and the conditions
		// panel show; any other id shows the existing-ad buttons instead.
		if (item.getAdId() == 0)
		{			
			btnAdd.setVisibility(View.VISIBLE);
			btnTop.setVisibility(View.GONE);
			adActivityHighlightBtn.setVisibility(View.GONE);			
			adNewBtnpanelExist.setVisibility(View.GONE);
			newAdConditionPanel.setVisibility(View.VISIBLE);
			photoInfoText.setText(R.string.photo_info_new);
		}
		else
		{
			btnAdd.setVisibility(View.GONE);
			btnTop.setVisibility(View.VISIBLE);
			adActivityHighlightBtn.setVisibility(View.VISIBLE);			
			adNewBtnpanelExist.setVisibility(View.VISIBLE);
			newAdConditionPanel.setVisibility(View.GONE);
			photoInfoText.setText(R.string.photo_info_exist);
		}
		adNewPanelDetail.setVisibility(View.VISIBLE);
		// The adapter wraps item.photos itself, so later list changes show after
		// notifyDataSetChanged.
		photoAdapter = new AdNewPhotoAdapter(modelActivity, R.layout.item_ad_new_photo, item.photos);
		adNewPhotoList.setAdapter(photoAdapter);
		refreshPhotos();
		
		newAdTitle.setText(item.getName());
		// An existing ad always shows its price, even 0; a new ad shows it only when non-zero, so
		// the default 0 leaves the field empty instead of showing "0.0".
		if (item.getAdId() > 0 || item.getPrice() != 0)
			newAdPrice.setText(String.valueOf(item.getPrice()));
		
		newAdDecription.setText(item.getDescription());
		newAdOtherCities.setText(item.getCityOther());
		
		newAdUserName.setText(item.getAdvertiserName());
		newAdUserSurname.setText(item.getAdvertiserSurname());
		newAdFirma.setText(item.getFirm());
		newAdAddress.setText(item.getStreet());
		newAdZip.setText(item.getZip());
		adActivate.setChecked(item.getState() == 1);
		
		newAdPriceType.setText(item.getPriceType());
		newAdPhone.setText(item.getPhone());
		newAdEmail.setText(item.getEmail());
		newAdUrl.setText(item.getUrl());
		newAdEmailShow.setChecked(item.getEmailDisplay() == 1);
		newAdPriceDeal.setChecked(item.getPriceDeal() == 1);
		newAdPriceInText.setChecked(item.getPriceInText() == 1);
		
		// Place names come from the local code-list tables by stored id in AppData.Language.
		newAdStat.setText(CodeListHelper.getName("cl_countries", DbAdapterHelper.INSTANCE, item.getCountryId(), AppData.Language));
		newAdOkres.setText(CodeListHelper.getName("cl_districts", DbAdapterHelper.INSTANCE, item.getDistrictId(), AppData.Language));
		newAdKraj.setText(CodeListHelper.getName("cl_regions", DbAdapterHelper.INSTANCE,item.getRegionId(), AppData.Language));
		newAdCity.setText(CodeListHelper.getName("cl_cities", DbAdapterHelper.INSTANCE, item.getCityId(), AppData.Language));			
		
		searchActivityCategory.setText(item.getCategoryName());		
		searchActivitySubcategory.setText(item.getCategoryName2());
		// With no category chosen the subcategory text is grayed; showFilterSubCategory also
		// ignores clicks until a category is set.
		if (item.getCategoryId() == 0)
			searchActivitySubcategory.setTextColor(Color.GRAY);
		// A missing subcategory shows the default prompt text instead of the empty stored name.
		if (item.getCategoryId2() == 0)
			searchActivitySubcategory.setText(R.string.search_default_text_sub_category);
		
		searchActivityType.setText(CodeListHelper.getName("CL_AdTypes", DbAdapterHelper.INSTANCE, item.getTypeId(), AppData.Language));		
		searchActivityInzerent.setText(CodeListHelper.getName("cl_advertisertypes", DbAdapterHelper.INSTANCE, item.getAdvertiserTypeId(), AppData.Language));		
	}
	
	private void refreshPhotos()
	{
		photoAdapter.notifyDataSetChanged();
	}
	
	private boolean validate()
	{
		// Old errors are cleared first and every check runs without returning early, so all
		// current problems are marked at once.
		boolean retVal = true;
		newAdPrice.setError(null);
		newAdPriceType.setError(null);
		newAdTitle.setError(null);
		searchActivityCategory.setError(null);
		searchActivitySubcategory.setError(null);
		if (newAdTitle.getText().length() == 0)
		{
			newAdTitle.setError(modelActivity.getResources().getString(R.string.new_ad_title_error));
			retVal = false;
		}
		if (item.getCategoryId() == 0)
		{
			searchActivityCategory.setError(modelActivity.getResources().getString(R.string.new_ad_category_error));
			retVal = false;
		}
		if (item.getCategoryId2() == 0)
		{
			searchActivitySubcategory.setError(modelActivity.getResources().getString(R.string.new_ad_subcategory_error));
			retVal = false;
		}
		if (item.getTypeId() == 0)
		{
			searchActivityType.setError(modelActivity.getResources().getString(R.string.new_ad_advertiser_type_error));
			retVal = false;
		}
		if (item.getPriceTypeId() == 0)
		{
			newAdPriceType.setError(modelActivity.getResources().getString(R.string.new_ad_price_type_error));			
			retVal = false;
		}
		// The text is parsed only to test it: "12.5" passes, while "12,5" or "abc" throws
		// NumberFormatException and marks the price field.
		try
		{
			if (newAdPrice.getText().length() > 0)
				Float.valueOf(newAdPrice.getText().toString());
		}
		catch (NumberFormatException e)
		{
			newAdPrice.setError(modelActivity.getResources().getString(R.string.new_ad_price_error));
			retVal = false;
		}
		// The conditions checkbox is checked only for a new ad and only after every field check
		// passed, so the dialog never shows next to field errors.
		if (retVal && item.getAdId() == 0)
		{			
			if (!newAdConditionCb.isChecked())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);						         
		            builder.setMessage(R.string.new_add_condition_link_error)						            	 
						            .setNeutralButton(R.string.btn_ok, null);
		            builder.show();
		            retVal = false;
			}
		}
		
		return retVal;	
	}
	
	
	private void save()
	{
		if (validate())
		{
			item.setName(newAdTitle.getText().toString());
			// Empty text is stored as a price of 0. Otherwise validate has checked that the text
			// parses as a Java float, e.g. "12.5".
			if (newAdPrice.getText().toString().length() > 0)
				item.setPrice(Float.valueOf(newAdPrice.getText().toString()));
			else
				item.setPrice(0f);
			item.setDescription(newAdDecription.getText().toString());
			item.setCityOther(newAdOtherCities.getText().toString());
			item.setAdvertiserName(newAdUserName.getText().toString());
			item.setAdvertiserSurname(newAdUserSurname.getText().toString());
			item.setPhone(newAdPhone.getText().toString());
			item.setFirm(newAdFirma.getText().toString());
			item.setStreet(newAdAddress.getText().toString());
			item.setZip(newAdZip.getText().toString());
			// Checkbox states are stored as 1 for checked and 0 for unchecked, the same values
			// bindItem compares against.
			item.setState(adActivate.isChecked() ? 1 : 0);			
			item.setPriceDeal(newAdPriceDeal.isChecked() ? 1 : 0);			
			item.setPriceInText(newAdPriceInText.isChecked() ? 1 : 0);			
			item.setUrl(newAdUrl.getText().toString());			
			item.setEmail(newAdEmail.getText().toString());			
			item.setEmailDisplay(newAdEmailShow.isChecked() ? 1 : 0);			
									
			// The whole item, including its Base64 photos, goes out in one request; the SaveAd
			// reply sets RESULT_OK and finishes the screen through the dialog.
			initProxy();
			progress = LoadingDialog.showDialog(modelActivity, "sk");
			id = proxy.SaveAdAsynch(item);
		}
	}
	
	
	private void delete()
	{
		// Sends item.getAdId() without any confirmation; the delete button sits in the panel
		// bindItem shows only for an ad with an adId.
		initProxy();
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.DeleteAdAsynch(item.getAdId());
	}
	
	private void deletePhoto()
	{
		// -1 means no photo was picked; the position resets after removal so a repeated delete
		// cannot remove another photo.
		if (photoPositionContextMenu > -1)
		{
			item.photos.remove(photoPositionContextMenu);
			refreshPhotos();
			photoPositionContextMenu = -1;
		}
	}
	
	private void setMainPhoto()
	{
		if (photoPositionContextMenu > -1)
		{
			// Every photo is set to type 1 and then the picked one to 2, so exactly one main photo
			// remains; with three photos and position 1 the types become 1, 2, 1.
			for(AdImage image : item.photos)
			{
				image.setImagetype(1);
			}
			item.photos.get(photoPositionContextMenu).setImagetype(2);
			refreshPhotos();
		}
	}
	
	private void showFilterRegions()
	{
		// The region list is built for the current country id, so it depends on a country having
		// been chosen.
		CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_regions", DbAdapterHelper.INSTANCE, AppData.Language, item.getCountryId(), true);			
		dialog.TitleResId = R.string.dialog_title_region;
		dialog.AddAllItems = true;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {						
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) 
			{				
				CodeListItem citem = items.get(0);
				int newId = citem.getCodeId();
				newAdKraj.setText(citem.getName());
				// Choosing a different region clears district and city, which depend on it;
				// choosing the same region again keeps them.
				if (newId != item.getRegionId())
				{
					item.setRegionId(newId);
					item.setDistrictId(0);
					item.setCityId(0);
					newAdOkres.setText("");
					newAdCity.setText("");
				}
			}
		});
		dialog.showDialog(modelActivity);
	}
	
	private void showFilterPriceType()
	{
		// The first click only starts the load; the GetCLPriceTypes reply calls this method again
		// to open the dialog.
		if (priceTypes == null)
			loadPriceTypesItems();
		else
		{
			CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_countries", priceTypes);
			dialog.TitleResId = R.string.dialog_title_price_type;
			dialog.SetOnValueSelected(new CodeListValueSelectedListener() {						
				@Override
				public void onValueSelected(String code, ArrayList<CodeListItem> items) 
				{							
					CodeListItem citem = items.get(0);
					item.setPriceTypeId(citem.getCodeId());					
					item.setPriceType(citem.getName());
					newAdPriceType.setText(citem.getName());
				}
			});
			dialog.showDialog(modelActivity);
		}
	}
	
	private void showFilterCities()
	{
		// The city list is built for the current district id, so it is filled only after a
		// district is chosen.
		CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_cities", DbAdapterHelper.INSTANCE, AppData.Language, item.getDistrictId(), true);			
		dialog.TitleResId = R.string.dialog_title_ccity;
		dialog.AddAllItems = true;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {						
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) 
			{							
				CodeListItem citem = items.get(0);
				item.setCityId(citem.getCodeId());
				newAdCity.setText(citem.getName());
			}
		});
		dialog.showDialog(modelActivity);
	}
	
	private void showFilterDistricts()
	{
		CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_districts", DbAdapterHelper.INSTANCE, AppData.Language, item.getRegionId(), true);			
		dialog.TitleResId = R.string.dialog_title_district;
		dialog.AddAllItems = true;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {						
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) 
			{				
				CodeListItem citem = items.get(0);
				int newId = citem.getCodeId();
				newAdOkres.setText(citem.getName());
				// A new district clears the city, whose list depends on the district.
				if (newId != item.getDistrictId())
				{
					item.setDistrictId(newId);
					item.setCityId(0);	
					newAdCity.setText("");
				}
			}
		});
		dialog.showDialog(modelActivity);
		
	}
	
	private void showFilterCountry()
	{
		CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_countries", DbAdapterHelper.INSTANCE, AppData.Language);
		
		dialog.TitleResId = R.string.dialog_title_country;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {						
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) 
			{				
				CodeListItem citem = items.get(0);
				int newId = citem.getCodeId();
				newAdStat.setText(citem.getName());
				// A new country clears region, district and city together, both their ids and
				// their texts.
				if (newId != item.getCountryId())
				{
					item.setCountryId(newId);
					item.setRegionId(0);
					item.setDistrictId(0);
					item.setCityId(0);
					newAdKraj.setText("");
					newAdOkres.setText("");
					newAdCity.setText("");
				}
			}
		});
		dialog.showDialog(modelActivity);
	}
	
	private void showFilterCategory()
	{
		if (categories == null)
			loadCategoryItems();
		else
		{
			CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_countries", categories);
			dialog.TitleResId = R.string.dialog_title_category;
			dialog.SetOnValueSelected(new CodeListValueSelectedListener() {						
				@Override
				public void onValueSelected(String code, ArrayList<CodeListItem> items) 
				{							
					CodeListItem citem = items.get(0);
					item.setCategoryId(citem.getCodeId());					
					item.setCategoryName(citem.getName());
					searchActivityCategory.setText(citem.getName());
					// A real category restores the subcategory's original colors; id 0 grays it
					// again.
					if (item.getCategoryId() > 0)
						searchActivitySubcategory.setTextColor(txtColors);
					else
						searchActivitySubcategory.setTextColor(Color.GRAY);
					// Any category pick, even the same one, clears the subcategory and its cache,
					// so the user must choose it again.
					item.setCategoryId2(0);					
					item.setCategoryName2("");
					searchActivitySubcategory.setText(R.string.search_default_text_sub_category);
					subCategories = null;
				}
			});
			dialog.showDialog(modelActivity);
		}
	}
	
	private void showFilterSubCategory()
	{
		// Without a category the click does nothing, since the subcategory list is loaded for
		// item.getCategoryId().
		if (item.getCategoryId() > 0)
		{
			if (subCategories == null)
				loadSubCategoryItems();
			else
			{
				CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_countries", subCategories);
				dialog.TitleResId = R.string.dialog_title_subcategory;
				dialog.AddAllItems = true;
				// The extra all-items entry is labelled with the same text that bindItem shows
				// when no subcategory is set.
				dialog.AllResourceId = R.string.search_default_text_sub_category;
				dialog.SetOnValueSelected(new CodeListValueSelectedListener() {						
					@Override
					public void onValueSelected(String code, ArrayList<CodeListItem> items) 
					{							
						CodeListItem citem = items.get(0);
						item.setCategoryId2(citem.getCodeId());					
						item.setCategoryName2(citem.getName());
						searchActivitySubcategory.setText(citem.getName());
					}
				});
				dialog.showDialog(modelActivity);
			}
		}
	}
	
	private void showFilterType()
	{
		// The "codeId>0" filter passed here keeps rows with code id 0 out of the list.
		CodeListDialog dialog = CodeListHelper.createCodeListDialog("CL_AdTypes", DbAdapterHelper.INSTANCE, AppData.Language, "codeId>0");
		
		dialog.TitleResId = R.string.dialog_title_ad_type;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {						
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) 
			{				
				CodeListItem citem = items.get(0);
				item.setTypeId(citem.getCodeId());
				searchActivityType.setText(citem.getName());
			}
		});
		dialog.showDialog(modelActivity);
	}
	
	private void showFilterAdvertiserType()
	{
		CodeListDialog dialog = CodeListHelper.createCodeListDialog("cl_advertisertypes", DbAdapterHelper.INSTANCE, AppData.Language, "codeId>0");
		dialog.TitleResId = R.string.dialog_title_advertiser_type;
		dialog.SetOnValueSelected(new CodeListValueSelectedListener() {						
			@Override
			public void onValueSelected(String code, ArrayList<CodeListItem> items) 
			{				
				CodeListItem citem = items.get(0);
				item.setAdvertiserTypeId(citem.getCodeId());
				searchActivityInzerent.setText(citem.getName());
			}
		});
		dialog.showDialog(modelActivity);
	}
	
	
	@SuppressLint("InlinedApi")
	private void selectFromGallerty() 
	{			
		// The result comes back through executeAction with this request code.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		modelActivity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), AppCodes.ID_ACTION_SELECT_PHOTOS);
	}
	
	/**
	 * Does nothing when the intent or its data is null, e.g. when the picker is cancelled. The
	 * image is decoded with limits maxAdWidth and maxAdHeight, stored as JPEG quality 95 in
	 * Base64. The first photo becomes the main one (type 2). Any exception just means no photo is
	 * added.
	 */
	private void addPhotoFromGalery(Intent intent)
	{
		Uri uri = null;
		if (intent != null)
			uri = intent.getData();
		if (uri != null)
		{
			try
			{
				Bitmap bitmap = ImgUtils.decodeUri(modelActivity, uri, AppData.maxAdWidth, AppData.maxAdHeight, true);			
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The scaled bitmap is stored as JPEG quality 95 and recycled after encoding to
				// free its pixels before the photo is added.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
				byte[] b = baos.toByteArray();
				AdImage photo = new AdImage();
				photo.photoData = Base64.encodeToString(b, Base64.DEFAULT);
				photo.setImagetype(item.photos.size() == 0 ? 2 : 1);			
				bitmap.recycle();
				System.gc();
				item.photos.add(photo);
				refreshPhotos();
			}
			catch(Exception ex)
			{
			}			
		}		
	}
	
	/**
	 * The camera writes to a fixed temp file in external storage. Any old file there is deleted
	 * and an empty one created at the path passed as EXTRA_OUTPUT. The result returns with its
	 * request code.
	 */
	private void takePhoto()
	{
        File path = Environment.getExternalStorageDirectory();
        if( path.exists() )
        {
            String dirPath = path.getAbsolutePath();
            // The same fixed file path is built again in decodeTakenPhoto and takePicrureFinished;
            // all three must agree or the taken photo is not found.
            File file = new File( dirPath + "/tmpXXX.jpg");
             if( file.exists() )
                 try{
                	 file.delete();
                 }catch(Exception ex){}
             try{
            	 	if( !file.exists() )
                         file.createNewFile();
             }catch(Exception ex){};
            Uri outputFileUri = Uri.fromFile( file );
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);        
            // The write grant and EXTRA_OUTPUT tell the camera app to write the image into the
            // prepared file rather than return it in the intent.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            modelActivity.startActivityForResult( intent, AppCodes.ID_ACTION_TAKE_PHOTOS);
        }        
    }
		
	/**
	 * Decodes the temp file with the same size limits as gallery photos; failures are thrown to
	 * takePicrureFinished.
	 */
	private Bitmap decodeTakenPhoto() throws Exception
	{
		  File path = Environment.getExternalStorageDirectory();
		  String filePath = path.getAbsolutePath() + "/tmpXXX.jpg";
		  return ImgUtils.decodeFile(modelActivity, filePath, AppData.maxAdWidth, AppData.maxAdHeight, true);		 
	}
		  
	/**
	 * Returns without any change when the temp file is missing, for example when the capture was
	 * cancelled before the file was created.
	 */
	private void takePicrureFinished() {
        Bitmap bitmap;
        File file = null;
        try {
        	File path = Environment.getExternalStorageDirectory();            
            file = new File( path.getAbsolutePath() + "/tmpXXX.jpg");
            if( !file.exists() )
               return;
		} catch (Exception e) {
			return;
		}
        
        try {  
            bitmap = decodeTakenPhoto();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
			byte[] b = baos.toByteArray();
			AdImage photo = new AdImage();
			photo.photoData = Base64.encodeToString(b, Base64.DEFAULT);
			// As for gallery photos, the first photo in the list becomes the main one (type 2) and
			// later ones are type 1.
			photo.setImagetype(item.photos.size() == 0 ? 2 : 1);			
			item.photos.add(photo);
			refreshPhotos();
			bitmap.recycle();
			baos.close();
			System.gc();
        } 
        catch (Exception ex)
        {
        	
		}
		// The temp file is removed whether decoding worked or not, so a failed capture leaves no
		// stale image for the next one.
		try {
			file.delete();
		} catch (Exception ex2) 
		{
		}
    }
	
	/**
	 * Each loader shows the progress dialog and stores the new request id; the matching reply
	 * fills the cache and reopens the picker.
	 */
	public void loadCategoryItems()
	{
		initProxy();					
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.GetCategoriesAsynch();
	}
	
	public void loadSubCategoryItems()
	{
		initProxy();					
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		// Uses the category chosen now, so a later category change must clear subCategories, as
		// showFilterCategory does.
		id = proxy.GetSubCategoriesAsynch(item.getCategoryId());
	}
	
	public void loadPriceTypesItems()
	{
		initProxy();					
		progress = LoadingDialog.showDialog(modelActivity, "sk");
		id = proxy.GetCLPriceTypesAsynch();
	}
	
	public void showConditions()
	{
		// Opening the conditions page also checks the checkbox, which satisfies the check validate
		// makes for new ads.
		newAdConditionCb.setChecked(true);
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppData.ConditionUrl));
		modelActivity.startActivity(i);
	}
}
