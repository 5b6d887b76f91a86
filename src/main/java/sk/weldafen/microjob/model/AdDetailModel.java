/*
 * Drives the screen that shows one ad. init reads the ad id from the extras, looks up the views,
 * routes their clicks by view id into executeAction and sets up the image pager. loadItem then
 * hides the content, shows a loading dialog and fetches the ad asynchronously through the proxy.
 * The proxy callback stores the result in item and calls bindItem, which fills the texts, map
 * preview, image pager and action bar. If the request fails, the callback falls back to the copy
 * saved in local favourite storage. initMap must run before bindItem and onSaveInstanceState,
 * because both dereference mapHelper.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.UUID;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.controls.ImageWebView;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.welvilor.common.utils.MailHelper;
import sk.welvilor.common.utils.SocialHelper;
import sk.weldafen.microjob.AppCodes;
import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MapHelper;
import sk.weldafen.microjob.MapPosition;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.SearchData;
import sk.weldafen.microjob.Utils;
import sk.weldafen.microjob.controller.AdDetailMapActivity;
import sk.weldafen.microjob.entity.Ad;
import sk.weldafen.microjob.entity.AdImage;
import sk.weldafen.microjob.storage.AdStorage;
import sk.weldafen.microjob.storage.MicroJobProxy;

/**
 * Screen model that keeps the loaded ad in item and the looked-up views in fields, so
 * executeAction and bindItem can work on them after init.
 */
public class AdDetailModel extends ModelBase {

	/**
	 * Key used both for the incoming intent extra and for the saved instance state, so one restore
	 * path serves both.
	 */
	public static String PRM_AD_ID = "entity_id";
	
	/**
	 * Created lazily by initProxy and then reused, so the same listener handles every request this
	 * model starts.
	 */
	private MicroJobProxy proxy;
	public MapHelper mapHelper;
	
	/**
	 * entityId is the ad id to fetch or restore. id is the token of the pending request that the
	 * proxy callback matches. progress is the loading dialog, which is nulled after the request
	 * completes. item stays null until a load succeeds.
	 */
	private int entityId;
	private UUID id;
	private Dialog progress;
	private Ad item;

	public TextView adDetailActivityName;
	public TextView adDetailActivityAddress;
	public TextView adDetailActivityCity;
	public TextView adDetailActivityDistance;
	public TextView adDetailActivityDescription;
	public TextView adDetailActivityCategory;
	public RelativeLayout adActivityCategoryRegion;
	public Button adActivityPhoneBtn;
	public Button adActivityEmailBtn;
	public Button adActivityTopBtn;
	public Button adActivityShareBtn;
	public TextView adDetailPrice;
	public TextView adDetailHeader;
	public Button adActivityEditBtn;
	public Button adActivityHighlightBtn;
	public ImageButton adDetailImgPagerLeft;
	public ImageButton adDetailImgPagerRight;
	public ImageView adDetailTopIcon;
	private ViewPager adDetailImgPager;
	public TextView adDetailActivityLocations;
	public TextView adDetailEmailLabel;
	public TextView adDetailWeb;
	public TextView adDetailEmail;
	public TextView adDetailWebLabel;
	public Button adDetailMapButton;
	public MapView map;
	public ScrollView adDetailMainView;
	
	/**
	 * Set by bindImages to the photo count and read by the page listener to decide whether the
	 * right arrow should show.
	 */
	private int maxImagesCount = 0; 
	
	public AdDetailModel(Activity activity) {
		super(activity);
	}
	
	@Override
	public void init(Bundle extras) {
		// Without an id extra, entityId keeps its previous value, 0 on a new instance.
		if ((extras != null) && extras.containsKey(PRM_AD_ID)) {
			entityId = extras.getInt(PRM_AD_ID);
		}

		initControls();
		initActions();
	}

	/**
	 * Creates the map helper and hands it the MapView, so initControls must already have run.
	 * bindItem reads mapHelper.isInicialized, so this call has to come first.
	 */
	public void initMap(Bundle savedData) {
		mapHelper = new MapHelper(modelActivity);
		mapHelper.initMap(savedData, map);
	}
	
	private void initActions() {
		// The embedded map is only a preview and takes no input; the full map opens through the
		// map button in showMap.
		map.setEnabled(false);
		map.setClickable(false);
		map.setFocusable(false);
		
		adDetailImgPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With 3 images, page 0 hides the left arrow and shows the right one. Page 1 shows
				// both arrows, and page 2 shows the left arrow and hides the right one.
				adDetailImgPagerLeft.setVisibility( (position <= 0) ? View.GONE : View.VISIBLE );
				adDetailImgPagerRight.setVisibility( (position >= (maxImagesCount-1)) ? View.GONE : View.VISIBLE );
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// The listener returns false, so the pager still handles the event itself after the parent
		// is told not to intercept it.
		adDetailImgPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
                public boolean onTouch(View v, MotionEvent event) {
                        // Keep the enclosing ScrollView from taking over swipes on the pager.
                        adDetailImgPager.requestDisallowInterceptTouchEvent(true); 
                        return false;
                }
        }); 
		
		// Both arrows start hidden until bindImages knows how many images there are.
		adDetailImgPagerLeft.setVisibility(View.GONE);
		adDetailImgPagerRight.setVisibility(View.GONE);
	}

	private void initControls() {
		map = (MapView)modelActivity.findViewById(R.id.map);
		adDetailImgPagerRight = (ImageButton)modelActivity.findViewById(R.id.ad_detail_img_pager_right);
		adDetailImgPagerLeft = (ImageButton)modelActivity.findViewById(R.id.ad_detail_img_pager_left);
		adDetailTopIcon = (ImageView)modelActivity.findViewById(R.id.ad_detail_top_icon);
		adDetailImgPager = (ViewPager)modelActivity.findViewById(R.id.ad_detail_img_pager);
		adDetailPrice = (TextView)modelActivity.findViewById(R.id.ad_detail_price);
		adDetailHeader = (TextView)modelActivity.findViewById(R.id.ad_detail_header);
		adDetailActivityDescription = (TextView)modelActivity.findViewById(R.id.ad_detail_activity_description);
		adDetailActivityLocations = (TextView)modelActivity.findViewById(R.id.ad_detail_activity_locations);
		adDetailActivityName = (TextView)modelActivity.findViewById(R.id.ad_detail_activity_name);
		adDetailActivityAddress = (TextView)modelActivity.findViewById(R.id.ad_detail_activity_address);
		adDetailActivityCity = (TextView)modelActivity.findViewById(R.id.ad_detail_activity_city);
		adDetailActivityDistance = (TextView)modelActivity.findViewById(R.id.ad_detail_activity_distance);
		adDetailActivityCategory = (TextView)modelActivity.findViewById(R.id.ad_detail_activity_category);
		adActivityCategoryRegion = (RelativeLayout)modelActivity.findViewById(R.id.ad_activity_category_region);
		adActivityPhoneBtn = (Button)modelActivity.findViewById(R.id.ad_activity_phoneBtn);
		adActivityEmailBtn = (Button)modelActivity.findViewById(R.id.ad_activity_emailBtn);
		adActivityShareBtn = (Button)modelActivity.findViewById(R.id.ad_activity_shareBtn);
		adActivityTopBtn = (Button)modelActivity.findViewById(R.id.ad_activity_topBtn);
		adDetailMainView = (ScrollView)modelActivity.findViewById(R.id.ad_detail_main_view);
		adDetailMapButton = (Button)modelActivity.findViewById(R.id.ad_detail_map_button);
		adActivityEditBtn = (Button)modelActivity.findViewById(R.id.ad_activity_editBtn);
		adActivityHighlightBtn = (Button)modelActivity.findViewById(R.id.ad_activity_highlightBtn);
		adDetailEmailLabel = (TextView)modelActivity.findViewById(R.id.ad_detail_email_label);
		adDetailWeb = (TextView)modelActivity.findViewById(R.id.ad_detail_web);
		adDetailEmail = (TextView)modelActivity.findViewById(R.id.ad_detail_email);
		adDetailWebLabel = (TextView)modelActivity.findViewById(R.id.ad_detail_web_label);

		// Each view attached here has a matching case, keyed by its id, in the switch in
		// executeAction.
		attachOnClickAction(adActivityPhoneBtn);
		attachOnClickAction(adActivityEmailBtn);
		attachOnClickAction(adActivityShareBtn);
		attachOnClickAction(adActivityTopBtn);
		attachOnClickAction(adDetailMapButton);
		attachOnClickAction(adActivityCategoryRegion);
		attachOnClickAction(adActivityEditBtn);
		attachOnClickAction(adActivityHighlightBtn);
		attachOnClickAction(adDetailImgPagerRight);
		attachOnClickAction(adDetailImgPagerLeft);
		attachOnClickAction(adDetailEmail);
		attachOnClickAction(adDetailWeb);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the ad id written by onSaveInstanceState, overriding the one read from the
		// extras in init.
		if (savedInstanceState.containsKey(PRM_AD_ID)) {
			entityId = savedInstanceState.getInt(PRM_AD_ID);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves only the id, not the loaded ad. The map helper saves its own state into the same
		// bundle.
		outState.putInt(PRM_AD_ID, entityId);
		
		//map
		mapHelper.onSaveInstanceState(outState);
	}

	@Override
	public void executeAction(int actionId, Object data) {
		switch (actionId) {
			case R.id.ad_detail_img_pager_right :
				// No upper bound check is made here; ViewPager clamps an index past the last page
				// to the last page.
				adDetailImgPager.setCurrentItem(adDetailImgPager.getCurrentItem() + 1);
				break;
			case R.id.ad_detail_img_pager_left :
				// Guarded so the index never drops below 0. On the first page the tap does
				// nothing.
				int previousPage = adDetailImgPager.getCurrentItem() - 1;
				if (previousPage > -1) {
					adDetailImgPager.setCurrentItem(previousPage);
				}
				break;
			case R.id.ad_detail_web :
					String url = item.getUrl();
					if (!url.startsWith("http://") && !url.startsWith("https://"))
					     url = "http://" + url;
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					modelActivity.startActivity(browserIntent);
				break;
			case R.id.ad_detail_email :
			case R.id.ad_activity_emailBtn :
				// The email text and the email button share this case. Nothing happens when the
				// address is empty, which matches the button being disabled in bindItem.
				if (item.getEmail().length() > 0) {
					Intent in = MailHelper.createSendMailIntent(item.getEmail(), item.getName(), "Dobrý deň, " + "\r\n" + "našiel som Váš inzerát na Microjob.sk - " + item.getUrl() + "\r\n" + "Chcem sa opýtať ...");
					modelActivity.startActivity(in);
				}
				break;
				
			case R.id.ad_detail_map_button :
				showMap();
				break;

			// Tapping the category sends the category and subcategory ids and names back to the
			// caller as RESULT_OK and closes this screen. Beforehand it clears all filters and
			// sets the static SearchData names so the caller sees only this category.
			case R.id.ad_activity_category_region :
				if (item != null) {
					SearchData.clearAllFilters(modelActivity);
					SearchData.CategoryName = item.getCategoryName();
					SearchData.SubCategoryName = item.getCategoryName2();
					
					Intent idata = new Intent();
					idata.putExtra(AdListModel.PRM_CATEGORY_ID, item.getCategoryId());
					idata.putExtra(AdListModel.PRM_SUBCATEGORY_ID, item.getCategoryId2());
					idata.putExtra(AdListModel.PRM_CATEGORY_NAME, item.getCategoryName());
					idata.putExtra(AdListModel.PRM_SUBCATEGORY_NAME, item.getCategoryName2());
					
					modelActivity.setResult(Activity.RESULT_OK , idata);
					modelActivity.finish();
				}
				break;
	
			case R.id.ad_activity_phoneBtn :
				// Opens the dialer with the number filled in rather than placing the call. An
				// empty number does nothing.
				if (item.getPhone().length() > 0) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + item.getPhone()));
					modelActivity.startActivity(callIntent);
				}
				break;
			case R.id.ad_activity_shareBtn :
				// The shared text is the description, a blank line, then the ad URL, with the ad
				// name as the subject.
				SocialHelper.shareCommon(item.getDescription() + "\r\n\r\n" + item.getUrl(), item.getName(), modelActivity);
				break;
			case R.id.ad_activity_topBtn :
				Utils.TopAd(item, modelActivity);
				break;
			case R.id.ad_activity_highlightBtn :
				Utils.ZvyraznitAd(item, modelActivity);
				break;
			// The result carries the edit page to the caller; this activity is not finished here.
			case R.id.ad_activity_editBtn:
				Intent pageJump = new Intent();
				pageJump.putExtra(MenuHelper.GOTO_PAGE, AppCodes.ID_ACTION_AD_EDIT);
				modelActivity.setResult(MenuHelper.RESULT_GOTO_PAGE, pageJump);
				break;
			// Toggles whether the current ad is stored locally as a favourite.
			case R.id.action_favourite:
				changeFavourite();
				break;
				
		}
	}

	/**
	 * Opens the full map screen for the ad's position, passing the pin color, coordinates, title
	 * and a price subtitle as extras.
	 */
	private void showMap() {
		Intent in = new Intent(modelActivity, AdDetailMapActivity.class);
		
		// The pin is green by default, red for a top ad and blue for a highlighted one. Top is
		// checked first, so an ad with both flags set gets red.
		int pinColor = R.drawable.pin_green;
		if (item.getTop() == 1) {
			pinColor = R.drawable.pin_red;
		} else if (item.getHighlight() == 1) {
			pinColor = R.drawable.pin_blue;
	    }
		in.putExtra(AdDetailMapModel.MAP_POINT_PIN_COLOR, pinColor);
		
		in.putExtra(AdDetailMapModel.MAP_POINT_LAT, item.getLatitude());
		in.putExtra(AdDetailMapModel.MAP_POINT_LONG, item.getLongitude());
		in.putExtra(AdDetailMapModel.MAP_POINT_TITLE, item.getName());
		// The subtitle uses the same precedence as the price in bindItem: deal, then price in
		// text, then the number. For example, 12.5 with currency EUR becomes "12.50 EUR", using
		// the default locale's decimal separator.
		if (item.getPriceDeal() == 1) {
			in.putExtra(AdDetailMapModel.MAP_POINT_SUBTITLE, modelActivity.getString(R.string.ad_detail_price_deal));
		} else if (item.getPriceInText() == 1) {
			in.putExtra(AdDetailMapModel.MAP_POINT_SUBTITLE, modelActivity.getString(R.string.ad_detail_price_in_text));
		} else {
			in.putExtra(AdDetailMapModel.MAP_POINT_SUBTITLE, String.format("%.2f %s", item.getPrice(), item.getCurrency()));
		}
		
		modelActivity.startActivityForResult(in, 0);
	}
	
	private void initProxy() {
		// The guard installs the listener only once, however many times loadItem calls this
		// method.
		if (proxy == null) {
			proxy = new MicroJobProxy();
			proxy.setProxyAsynchListener(new ProxyAsynchListener() {
				
				@Override
				public void onLoadCompleted(String method, UUID requestId, int count, int state, Object data) {
					// Callbacks whose request token is not the one stored by loadItem are ignored.
					if (requestId == id) {
						// On an error, the ad is looked up in local favourite storage by entityId.
						// A stored copy is shown in place of the error message; only when no copy
						// exists is the error shown.
						if (method.equals("Error")) {
							AdStorage storage = new AdStorage();
							Ad ad = storage.getAdByAdId(entityId);
							// The dialog is cancelled and cleared before binding or showing the
							// error, so it never stays open after a response.
							progress.cancel();
							progress = null;
							if (ad == null) {
								proxy.showComminicationError(modelActivity, true);	
							} else {
								item = ad;
								bindItem();
							}
							
						} else {
							// Success needs all three: the GetAd method, a state other than -1,
							// and a non-null result. Anything else closes the dialog and
							// shows the communication error.
							if (method.equals("GetAd") && (state != -1) && (data != null)) {
								// The cast assumes a GetAd result carries an Ad.
								item = (Ad)data;
								progress.cancel();
								progress = null;
								bindItem();
							} else {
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
	
	public void loadItem() {
		// Once an ad is loaded, this method does nothing, so calling it again does not fetch the
		// ad again.
		if (item == null) {
			// Content stays invisible until bindItem shows it, so empty views are never visible
			// while the load runs.
			adDetailMainView.setVisibility(View.INVISIBLE);
			initProxy();
			progress = LoadingDialog.showDialog(modelActivity, "sk");
			// The returned token is stored so the callback can recognize the response to this
			// request.
			id = proxy.GetAdAsynch(entityId);
		}
	}
	
	/**
	 * Needs a non-null item and mapHelper, and fills every view from item. It is called only from
	 * the proxy callback, after the dialog is closed.
	 */
	private void bindItem() {
		adDetailMainView.setVisibility(View.VISIBLE);
		adDetailTopIcon.setVisibility(item.getTop() == 1 ? View.VISIBLE : View.INVISIBLE);
		if (item.getPriceDeal() == 1) {
			adDetailPrice.setText(modelActivity.getString(R.string.ad_detail_price_deal));
		} else if (item.getPriceInText() == 1) {
			adDetailPrice.setText(modelActivity.getString(R.string.ad_detail_price_in_text));
		} else {
			// Example: price 12.5, currency EUR and price type "hour" give "12.50 EUR hour".
			adDetailPrice.setText(String.format("%.2f %s %s", item.getPrice(), item.getCurrency(), item.getPriceType()));
		}
		
		adDetailHeader.setText(item.getName());
		
		// With a firm name, the advertiser's names are added in parentheses if either part is
		// non-empty. Firm "A", name "B" and an empty surname give "A (B )". Without a firm, only
		// the two names separated by a space are shown.
		if (item.getFirm().length() > 0) {
			if (item.getAdvertiserName().length() > 0 || item.getAdvertiserSurname().length() > 0) {
				adDetailActivityName.setText(item.getFirm() + " (" + item.getAdvertiserName() + " " + item.getAdvertiserSurname() + ")");
			} else {
				adDetailActivityName.setText(item.getFirm());
			}
		} else {
			adDetailActivityName.setText(item.getAdvertiserName() + " " + item.getAdvertiserSurname());
		}
		
		adDetailActivityDescription.setText(item.getDescription());
		// The other-locations panel and its separator are removed from the layout when there are
		// none.
		if (item.getCityOther().length() == 0) {
			modelActivity.findViewById(R.id.ad_detail_activity_locations_panel).setVisibility(View.GONE);
			modelActivity.findViewById(R.id.ad_detail_activity_locations_separator).setVisibility(View.GONE);
		} else {
			adDetailActivityLocations.setText(item.getCityOther());
		}
		adDetailActivityAddress.setText(item.getStreet());
		adDetailActivityCity.setText(item.getZip() + " " + item.getCity());
		adDetailActivityDistance.setText(Utils.FormatDistance(item.getDistance(), false));
		// Shows the subcategory when it has a name and the top category otherwise.
		if (item.getCategoryName2().length() == 0) {
			adDetailActivityCategory.setText(item.getCategoryName());
		} else {
			adDetailActivityCategory.setText(item.getCategoryName2());
		}
		// The buttons are disabled for empty contacts, in line with the length checks in
		// executeAction.
		adActivityPhoneBtn.setEnabled((item.getPhone().length() > 0));
		adActivityEmailBtn.setEnabled((item.getEmail().length() > 0));

		adDetailEmail.setText(item.getEmail());
		adDetailWeb.setText(item.getUrl());
		
		// The contact rows are hidden only when both the email and the URL are empty. If just one
		// is empty, its label stays visible next to an empty text.
		if (item.getEmail().length() == 0 && item.getUrl().length() == 0) {
			adDetailEmail.setVisibility(View.GONE);
			adDetailEmailLabel.setVisibility(View.GONE);
			adDetailWeb.setVisibility(View.GONE);
			adDetailWebLabel.setVisibility(View.GONE);
		}
		
		// Underlines the whole text so it looks like a link. For an empty text, the span has
		// length 0.
		SpannableString content = new SpannableString(adDetailEmail.getText());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		adDetailEmail.setText(content);
		
		SpannableString content2 = new SpannableString(adDetailWeb.getText());
		content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
		adDetailWeb.setText(content2);
		
		//map
		if (((item.getLatitude() == 0D && item.getLongitude() == 0D) || (!mapHelper.isInicialized))) {
			map.setVisibility(View.GONE);
			adDetailMapButton.setVisibility(View.GONE);
			modelActivity.findViewById(R.id.map_layout).setVisibility(View.GONE);
		} else {
			MapPosition pos = new MapPosition();
			pos.position = new LatLng(item.getLatitude(), item.getLongitude());
			pos.title = item.getName();
			pos.pinColor = R.drawable.pin_green;
			if (item.getTop() == 1) {
				pos.pinColor = R.drawable.pin_red;
			} else if (item.getHighlight() == 1) {
				pos.pinColor = R.drawable.pin_blue;
		    }
			mapHelper.showPoint(false, pos);
			// Gestures and zoom controls are turned off after the point is placed, so the embedded
			// map stays a static preview.
			map.getMap().getUiSettings().setAllGesturesEnabled(false); 
			map.getMap().getUiSettings().setZoomControlsEnabled(false); 
		}
		
		// The edit button is always hidden on this screen, although its click case still exists in
		// executeAction.
		adActivityEditBtn.setVisibility(View.GONE);
		
		bindImages();
		
		// This assumes the hosting activity is an ApplicationSessionActivity. The subtitle joins
		// street and city with a comma and no space.
		ActionBar ab = ((ApplicationSessionActivity)modelActivity).getSupportActionBar();
		ab.setTitle(item.getName());
		ab.setSubtitle(item.getStreet()+","+item.getCity());
	}
	
	/**
	 * Collects the photo URLs and sets a new adapter only when the ad has photos; otherwise the
	 * pager keeps whatever adapter it had.
	 */
	private void bindImages() {
		ArrayList<String> imgs = new ArrayList<String>();
		if ((item.photos != null) && (item.photos.size() > 0)) {
			for (AdImage img : item.photos) {
				imgs.add(img.getImageUrl());
			}
			
			FragmentManager fm = ((ActionBarActivity)modelActivity).getSupportFragmentManager();
			ImageDetailViewAdapter mAdapter = new ImageDetailViewAdapter(fm, imgs);
			adDetailImgPager.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			
			// The count matches the adapter size, because each photo contributes exactly one URL.
			maxImagesCount = item.photos.size();
		} else {
			maxImagesCount = 0;
		}
		
		adDetailImgPagerLeft.setVisibility(View.GONE);
		// The left arrow starts hidden, and the right arrow appears only when there are 2 or more
		// images. With none, the whole pager panel is removed.
		adDetailImgPagerRight.setVisibility((maxImagesCount > 1) ? View.VISIBLE : View.GONE);
		if (maxImagesCount == 0) {
			modelActivity.findViewById(R.id.ad_detail_img_pager_panel).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Looks the ad up in local storage by its ad id. If it is absent, the ad is inserted; if
	 * present, the stored row is deleted using its favourite id. Each branch confirms with a
	 * dialog that has a single OK button.
	 */
	private void changeFavourite() {
		if (item != null) {
			AdStorage storage = new AdStorage();
			Ad ad = storage.getAdByAdId(item.getAdId());
			if (ad == null) {
				//insert
				storage.insertAd(item);
				AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);
				builder.setMessage(R.string.favourite_add);
				builder.setNeutralButton(R.string.btn_ok, null);
				builder.show();
			} else {
				//delete
				storage.deleteAd(ad.getFavouriteAddId());
				AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);
				builder.setMessage(R.string.favourite_delete);
				builder.setNeutralButton(R.string.btn_ok, null);
				builder.show();
			}
		}
	}
	
	/**
	 * Supplies one fragment per image URL. FragmentPagerAdapter keeps the created fragments in the
	 * fragment manager and calls getItem only for positions it has not built yet.
	 */
	public static class ImageDetailViewAdapter 
		extends FragmentPagerAdapter {
		
		ArrayList<String> _imgs;
		
	    public ImageDetailViewAdapter(FragmentManager fm, ArrayList<String> imgs) {
	        super(fm);
	        _imgs = imgs;
	    }
	
	    @Override
	    public int getCount() {
	        return _imgs.size();
	    }

	    @Override
	    public Fragment getItem(int position) {
	        // The position and the URL at that index go into the new fragment's arguments.
	        return ImageDetailFragment.newInstance(position, _imgs.get(position));
	    }
	}
	
	public static class ImageDetailFragment extends Fragment {
	    int mNum;
	    Context c; 
	    String img;

	    /**
	     * Create a new instance of ImageDetailFragment, providing "num"
	     * and "img" as arguments.
	     */
	    static ImageDetailFragment newInstance(int num, String img) {
	        ImageDetailFragment f = new ImageDetailFragment();

	        // Supply num and img inputs as arguments.
	        Bundle args = new Bundle();
	        // Values are passed as arguments rather than fields, so they survive when the system
	        // recreates the fragment.
	        args.putInt("num", num);
	        args.putString("img", img);
	        f.setArguments(args);
	        return f;
	    }

	    /**
	     * When creating, retrieve this instance's number and image from its arguments.
	     */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	
	        // Reads back the values that newInstance put into the arguments bundle.
	        mNum = getArguments().getInt("num");
	        img = getArguments().getString("img");
	    }

	    /**
	     * The Fragment's UI is a single image downloaded from its URL.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    					Bundle savedInstanceState) {
	    	
	    	// Not attached to the container, because the pager adds the returned view itself.
	    	View v = inflater.inflate(R.layout.item_image, container, false);
	    	
	    	ImageWebView itemImage = (ImageWebView)v.findViewById(R.id.item_image);
	    	ProgressBar itemImagePb = (ProgressBar)v.findViewById(R.id.item_image_pb);
	    	
	    	// The image loads asynchronously, with the progress bar from the same layout passed
	    	// along for display while it loads.
	    	itemImage.downloadImg(img, itemImagePb, "detail");
	        return v;
	    }
	    
	    @Override
	     public void onActivityCreated(Bundle savedInstanceState) {
	         super.onActivityCreated(savedInstanceState);
	     }
	}
}
