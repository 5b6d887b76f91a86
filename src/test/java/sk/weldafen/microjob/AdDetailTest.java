/*
 * Robolectric tests of browsing ads. saveAd stores ads through ask; the tests then click through
 * the home search, list, detail, map and category screens, reading list rows, started intents and
 * alert dialogs. saveAd sets LocationData before each save, because the saved ad takes the device
 * position, and resets it to 0/0 afterwards. Map pins are read as the MapView's TextView children.
 */
package sk.weldafen.microjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.location.LocationData;
import sk.weldafen.microjob.controller.AdDetailActivity;
import sk.weldafen.microjob.controller.AdDetailMapActivity;
import sk.weldafen.microjob.controller.AdListActivity;
import sk.weldafen.microjob.controller.CategoryListActivity;
import sk.weldafen.microjob.controller.FavouriteAdListActivity;
import sk.weldafen.microjob.controller.HomeActivity;
import sk.weldafen.microjob.controller.MapV2Activity;
import sk.weldafen.microjob.controller.SubCategoryListActivity;
import sk.weldafen.microjob.entity.Ad;
import sk.weldafen.microjob.entity.AdImage;
import sk.weldafen.microjob.model.AdDetailModel;
import sk.weldafen.microjob.storage.DbAdapterHelper;

public class AdDetailTest extends AppTestBase {

	@Test
	public void detailFromListShowsAdAndItsActions() throws Exception {
		HomeActivity home = launchHome();
		// Only this ad gets photos: the first is image type 2 and the second type 1.
		int id = saveAd("Programátor Java", 2, 21, 0, 0, 2);
		saveAd("Murár", 3, 31, 0, 0, 0);
		AdListActivity list = search(home);
		assertEquals(2, rows(list, R.id.ad_list, R.id.item_job_title).size());
		// detail taps the row by its title and returns once the header shows that title.
		AdDetailActivity d = detail(list, "Programátor Java");
		assertEquals("Firma (Ján Novák)", text(d, R.id.ad_detail_activity_name));
		assertEquals("Popis Programátor Java", text(d, R.id.ad_detail_activity_description));
		// The city comes from the zip and the city code list; CityOther is not shown.
		assertEquals("81101 Bratislava", text(d, R.id.ad_detail_activity_city));
		assertEquals("Programovanie", text(d, R.id.ad_detail_activity_category));
		// Either decimal separator is accepted because the price is formatted by locale.
		assertTrue(text(d, R.id.ad_detail_price).matches("12[.,]50 EUR za hodinu"));
		// An ad saved at 0/0 has no map section.
		assertEquals(View.GONE, d.findViewById(R.id.map_layout).getVisibility());
		ViewPager pager = (ViewPager) d.findViewById(R.id.ad_detail_img_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Both photo pages are created, since two pages fit within the pager's default off-screen
		// limit of one page on each side.
		waitFor(() -> pager.getChildCount() == 2);
		ImageView img = (ImageView) pager.getChildAt(1).findViewById(R.id.item_image);
		// The photo is downloaded from the URL the service gave for it.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 4);
		click(d, R.id.ad_detail_img_pager_right);
		// The right arrow moves from page 0 to page 1 and shows the left arrow.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ad_detail_img_pager_left).getVisibility());

		// started clicks the button and returns the next started intent; ACTION_DIAL opens the
		// dialer without placing a call.
		Intent call = started(d, R.id.ad_activity_phoneBtn);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0900123456", call.getDataString());
		// Email and share go through a chooser; chosen checks for it and unwraps the inner intent.
		Intent mail = chosen(started(d, R.id.ad_activity_emailBtn));
		assertEquals("jan@example.sk", mail.getData().getSchemeSpecificPart());
		assertEquals("http://www.example.sk", started(d, R.id.ad_detail_web).getDataString());
		Intent share = chosen(started(d, R.id.ad_activity_shareBtn));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Popis Programátor Java"));
		// Each SMS button opens a list dialog: the chosen row picks the number, and the text
		// carries the ad id.
		assertSms(d, R.id.ad_activity_topBtn, 1, "smsto:9001150", "JOBTOP " + id);
		assertSms(d, R.id.ad_activity_highlightBtn, 0, "smsto:8877", "JOBZVYR " + id);

		// Tapping the category row finishes the detail with RESULT_OK, and the list then shows
		// only that subcategory.
		click(d, R.id.ad_activity_category_region);
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		back(list, d);
		assertEquals(Arrays.asList("Programátor Java"), await(list, R.id.ad_list, R.id.item_job_title));
		// The subtitle names the category of the tapped ad.
		assertEquals("IT", list.getSupportActionBar().getSubtitle());
	}

	@Test
	public void favouriteAddedFromDetailIsListedAndRemoved() throws Exception {
		HomeActivity home = launchHome();
		saveAd("Čašník", 1, 12, 0, 0, 0);
		AdDetailActivity d = detail(search(home), "Čašník");
		shadowOf(d).clickMenuItem(R.id.action_favourite);
		assertEquals(d.getString(R.string.favourite_add), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The favourites page is opened by calling the home menu handler directly.
		home.onOptionsItemSelected(new RoboMenuItem(R.id.tab_favourite));
		FavouriteAdListActivity fav = next(home, FavouriteAdListActivity.class);
		assertEquals(Arrays.asList("Čašník"), await(fav, R.id.ad_list, R.id.item_job_title));
		// Offline, the detail shows the stored copy, with its phone number as it was given.
		AppData.ServiceUrl = "http://127.0.0.1:1/ws";
		AdDetailActivity d2 = detail(fav, "Čašník");
		// The stored copy keeps the phone number exactly as it was saved.
		assertEquals("tel:0900123456", started(d2, R.id.ad_activity_phoneBtn).getDataString());
		shadowOf(d2).clickMenuItem(R.id.action_favourite);
		assertEquals(d.getString(R.string.favourite_delete), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The detail's result is fed back as cancelled; with its only favourite removed, the list
		// shows no_data and no rows.
		shadowOf(fav).receiveResult(d2.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, fav.findViewById(R.id.no_data).getVisibility());
		assertTrue(rows(fav, R.id.ad_list, R.id.item_job_title).isEmpty());
	}

	@Test
	public void mapShowsGeolocatedAdsAndPinsDetailGoesOnToTheList() throws Exception {
		HomeActivity home = launchHome();
		int id = saveAd("Kuchár", 1, 11, 48.1486, 17.1077, 0);
		saveAd("Pekár", 1, 11, 48.7164, 21.2611, 0);
		saveAd("Vodič", 2, 21, 0, 0, 0);
		AdListActivity list = search(home);
		// Three ads are listed, but only the two with a position get pins.
		assertEquals(3, rows(list, R.id.ad_list, R.id.item_job_title).size());
		MapV2Activity map = map(list, 2);
		AdDetailActivity d = pin(map, "Kuchár");
		// The pin opens the detail of that ad, passing its id under PRM_AD_ID.
		assertEquals(id, d.getIntent().getIntExtra(AdDetailModel.PRM_AD_ID, 0));
		// A page jump chosen in the detail's menu goes on through the map to the list.
		shadowOf(d).clickMenuItem(R.id.tab_favourite);
		back(map, d);
		assertTrue(map.isFinishing());
		assertEquals(MenuHelper.RESULT_GOTO_PAGE, shadowOf(map).getResultCode());
		// The detail's category row shows the list of that category.
		MapV2Activity map2 = map(list, 2);
		AdDetailActivity d2 = pin(map2, "Pekár");
		click(d2, R.id.ad_activity_category_region);
		back(map2, d2);
		back(list, map2);
		// The category tap in the second pin's detail filters the list to subcategory 11, where
		// both positioned ads are.
		waitFor(() -> rows(list, R.id.ad_list, R.id.item_job_title).equals(List.of("Pekár", "Kuchár")));

		// With no pin and no known position the map opens empty.
		home.onOptionsItemSelected(new RoboMenuItem(R.id.tab_favourite));
		// Zero pins are expected because favourites is empty and saveAd left LocationData at 0/0.
		map(next(home, FavouriteAdListActivity.class), 0);
	}

	@Test
	public void detailMapButtonShowsAdOnItsMap() throws Exception {
		HomeActivity home = launchHome();
		saveAd("Záhradník", 1, 13, 48.1486, 17.1077, 0);
		AdDetailActivity d = detail(search(home), "Záhradník");
		click(d, R.id.ad_detail_map_button);
		AdDetailMapActivity m = next(d, AdDetailMapActivity.class);
		MapView mv = (MapView) m.findViewById(R.id.map);
		// The detail map has a single pin, titled with the ad's name.
		waitFor(() -> mv.getChildCount() == 1);
		assertEquals("Záhradník", ((TextView) mv.getChildAt(0)).getText().toString());
		// The action bar title is the ad's name too.
		assertEquals("Záhradník", m.getSupportActionBar().getTitle());
	}

	@Test
	public void categoriesLeadToSubcategoryAds() throws Exception {
		HomeActivity home = launchHome();
		saveAd("Sieťar", 2, 22, 0, 0, 0);
		saveAd("Programátor", 2, 21, 0, 0, 0);
		saveAd("Elektrikár", 3, 32, 0, 0, 0);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.tab_categories));
		CategoryListActivity cats = next(home, CategoryListActivity.class);
		// Categories without saved ads are listed too.
		assertEquals(Arrays.asList("Brigády", "IT", "Stavebníctvo"), await(cats, R.id.category_list, R.id.item_subcategory_name));
		SubCategoryListActivity subs = tap(cats, R.id.category_list, R.id.item_subcategory_name, "IT", SubCategoryListActivity.class);
		// The subcategory list starts with a default entry before the real subcategories.
		assertEquals(Arrays.asList(subs.getString(R.string.search_default_text_sub_category), "Programovanie", "Správa sietí",
				"Technická podpora"), await(subs, R.id.category_list, R.id.item_subcategory_name));
		AdListActivity ads = tap(subs, R.id.category_list, R.id.item_subcategory_name, "Správa sietí", AdListActivity.class);
		// Only the ad in the tapped subcategory is listed.
		assertEquals(Arrays.asList("Sieťar"), await(ads, R.id.ad_list, R.id.item_job_title));
	}

	@Test
	public void codeListsMatchNeutralLanguageFilterByParentAndMissNameAsEmpty() {
		DbAdapterHelper db = DbAdapterHelper.Create(RuntimeEnvironment.getApplication());
		// With the flag on, refId 0 is a real condition rather than no filter, and it matches no
		// region.
		assertTrue(CodeListHelper.createCodeListDialog("cl_regions", db, "sk", 0, true).Items.isEmpty());
		assertEquals("brigáda", CodeListHelper.getName("CL_AdTypes", db, 2, "sk"));
		// A language without a row for the id gives an empty name, as does an unknown id on the
		// next line.
		assertEquals("", CodeListHelper.getName("CL_AdTypes", db, 2, "cz"));
		assertEquals("", CodeListHelper.getName("CL_AdTypes", db, 9, "sk"));
		// Each call opened the adapter and closed it again, because it was closed when the call
		// began.
		assertFalse(db.isOpen());
	}

	// ========== helpers ==========

	/** Saves an active ad as user 1 at lat/lon (the app sends the device position as the ad's). */
	private int saveAd(String name, int cat, int sub, double lat, double lon, int photos) throws Exception {
		Ad ad = new Ad();
		ad.setName(name);
		ad.setDescription("Popis " + name);
		ad.setState(1);
		ad.setCategoryId(cat);
		ad.setCategoryId2(sub);
		ad.setPrice(12.5f);
		ad.setPriceTypeId(1);
		ad.setFirm("Firma");
		ad.setAdvertiserName("Ján");
		ad.setAdvertiserSurname("Novák");
		ad.setPhone("0900123456");
		ad.setEmail("jan@example.sk");
		ad.setUrl("www.example.sk");
		ad.setZip("81101");
		ad.setCityId(1);
		ad.setCityOther("Senec");
		// Each photo is a 4×4 black JPEG sent base64-encoded; the first is type 2 and the rest are
		// type 1.
		ad.photos = new ArrayList<>();
		for (int i = 0; i < photos; i++) {
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
			AdImage img = new AdImage();
			img.photoData = Base64.getEncoder().encodeToString(jpg.toByteArray());
			img.setImagetype(i == 0 ? 2 : 1);
			ad.photos.add(img);
		}
		Location at = new Location("test");
		at.setLatitude(lat);
		at.setLongitude(lon);
		// Set just before saving and reset to 0/0 right after, so later screens see no device
		// position.
		LocationData.setLocation(at);
		// Saved as user 1 and then logged out again, so every test still runs logged out.
		AppData.UserId = 1;
		Ad saved = (Ad) ask(p -> p.SaveAdAsynch(ad));
		AppData.UserId = 0;
		LocationData.setLocation(new Location("test"));
		assertTrue(saved.getAdId() > 0);
		return saved.getAdId();
	}

	private AdListActivity search(HomeActivity home) {
		click(home, R.id.home_search);
		AdListActivity list = next(home, AdListActivity.class);
		await(list, R.id.ad_list, R.id.item_job_title);
		return list;
	}

	private static AdDetailActivity detail(Activity list, String name) {
		AdDetailActivity d = tap(list, R.id.ad_list, R.id.item_job_title, name, AdDetailActivity.class);
		// The detail loads asynchronously, so it counts as ready once the header shows the ad's
		// name.
		waitFor(() -> text(d, R.id.ad_detail_header).equals(name));
		return d;
	}

	private static <T extends Activity> T tap(Activity a, int listId, int textId, String row, Class<T> type) {
		ListView lv = (ListView) a.findViewById(listId);
		int i = rows(a, listId, textId).indexOf(row);
		assertTrue(row, i >= 0);
		// Click positions include header views, so the row index is offset by them: with one
		// header, row 0 is clicked at position 1.
		lv.performItemClick(null, lv.getHeaderViewsCount() + i, 0);
		return next(a, type);
	}

	/** Opens the map from the list's menu item and waits for its pins. */
	private static MapV2Activity map(Activity list, int pins) {
		shadowOf(list).clickMenuItem(R.id.action_map);
		MapV2Activity map = next(list, MapV2Activity.class);
		// Waits until the map shows exactly the expected number of pins.
		waitFor(() -> ((MapView) map.findViewById(R.id.map)).getChildCount() == pins);
		return map;
	}

	/** Clicks the pin with the title and returns the detail that it opens, loaded. */
	private static AdDetailActivity pin(MapV2Activity map, String title) {
		MapView mv = (MapView) map.findViewById(R.id.map);
		// Every pin with the title is clicked; performClick returns true only when a listener
		// handled the click.
		for (int i = 0; i < mv.getChildCount(); i++)
			if (((TextView) mv.getChildAt(i)).getText().toString().equals(title))
				assertTrue(mv.getChildAt(i).performClick());
		AdDetailActivity d = next(map, AdDetailActivity.class);
		waitFor(() -> text(d, R.id.ad_detail_header).equals(title));
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent started(Activity a, int id) {
		click(a, id);
		return shadowOf(a).getNextStartedActivity();
	}

	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The real intent travels inside the chooser as EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static void assertSms(Activity a, int button, int choice, String to, String body) {
		click(a, button);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// choice is the row index in the SMS dialog's item list.
		shadowOf(dlg).clickOnItem(choice);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(to, sms.getDataString());
		assertEquals(body, sms.getStringExtra("sms_body"));
	}
}
