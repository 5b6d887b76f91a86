/*
 * Checks ad search four ways: from the home form, in the paged ad list, through the full search
 * form, and in the from-to pickers on their own. Ads are stored on the service through saveAds as
 * user 1, at the position last set with at. The list or form is then opened with next or a
 * controller. loaded() waits for the list's progress dialog to close, pick() chooses a code-list
 * row by name, and range() scripts taps on a from-to picker and returns the field's text.
 */
package sk.weldafen.microjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.location.LocationData;
import sk.weldafen.microjob.controller.AdListActivity;
import sk.weldafen.microjob.controller.HomeActivity;
import sk.weldafen.microjob.controller.SearchFormActivity;
import sk.weldafen.microjob.entity.Ad;
import sk.weldafen.microjob.model.AdListModel;

public class SearchTest extends AppTestBase {

	@Test
	public void homeSearchListsMatchingAds() {
		HomeActivity home = launchHome();
		// A is in Trnava by its city, the others by their other places.
		Ad a = ad("A kuchár", 2, "", 1);
		a.setCityId(4);
		// Only A and B should match: C has type 1 rather than brigáda's 2, D is in Nitra, E does
		// not mention kuchár, and F has state 0.
		saveAds(a, ad("B pomocník", 2, "Trnava", 1), ad("C kuchár", 1, "Trnava", 1),
				ad("D kuchár", 2, "Nitra", 1), ad("E čašník", 2, "Trnava", 1), ad("F kuchár", 2, "Trnava", 0));
		((EditText) home.findViewById(R.id.home_work_typeET)).setText("kuchár");
		((EditText) home.findViewById(R.id.home_cityET)).setText("trnava");
		// Picking "brigáda" sets type id 2, which goes into the list's intent extras together with
		// both typed texts, unchanged.
		click(home, R.id.home_categoryET);
		pick("brigáda");
		click(home, R.id.home_search);
		// peek leaves the intent in the queue, so next() can still take it.
		Intent in = shadowOf(home).peekNextStartedActivity();
		assertEquals("kuchár", in.getStringExtra(AdListModel.PRM_SEARCH_TEXT));
		assertEquals("trnava", in.getStringExtra(AdListModel.PRM_CITY_NAME));
		assertEquals(2, in.getIntExtra(AdListModel.PRM_TYPE_ID, 0));
		AdListActivity list = next(home, AdListActivity.class);
		loaded();
		// B matches by its description; newest first
		assertEquals(Arrays.asList("B pomocník", "A kuchár"), names(list));
	}

	@Test
	public void adListPagesAndRefreshes() {
		HomeActivity home = launchHome();
		// 25 ads named Job 101 to Job 125 are saved in that order, so the newest, Job 125, heads
		// the list.
		Ad[] ads = new Ad[25];
		for (int i = 0; i < 25; i++)
			ads[i] = ad("Job " + (101 + i), 1, "", 1);
		saveAds(ads);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.tab_ads));
		AdListActivity list = next(home, AdListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.ad_list);
		loaded();
		List<String> page1 = names(list);
		// The first page holds 20 rows. Reaching the end loads the remaining 5, and the set size
		// checks that all 25 names are distinct.
		assertEquals(20, page1.size());
		assertEquals("Job 125", page1.get(0));
		toEnd(lv);
		loaded();
		assertEquals(25, new HashSet<String>(names(list)).size());
		// all loaded: reaching the end again sends nothing
		Dialog last = ShadowDialog.getLatestDialog();
		toEnd(lv);
		// The latest dialog is unchanged, so no progress dialog, and thus no request, followed.
		assertTrue(last == ShadowDialog.getLatestDialog());
		assertEquals(25, names(list).size());
		// pull down at the top
		lv.setSelection(0);
		idleFrames();
		View header = lv.findViewById(sk.welvilor.common.R.id.pull_to_refresh_header);
		// The gesture runs from y 20 to 400 in steps of 20: DOWN at 20, MOVE from 40 to 380, UP at
		// 400, with event times t+20 to t+400.
		long t = SystemClock.uptimeMillis();
		for (int y = 20; y <= 400; y += 20)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 20 ? MotionEvent.ACTION_DOWN
					: y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
		// The header shows while the refresh loads. Afterwards it hides, the list is back to the
		// first page of 20, and paging works again.
		assertEquals(View.VISIBLE, header.getVisibility());
		loaded();
		assertEquals(View.GONE, header.getVisibility());
		assertEquals(page1, names(list));
		toEnd(lv);
		loaded();
		assertEquals(25, new HashSet<String>(names(list)).size());
	}

	@Test
	public void searchFormNarrowsTheList() {
		HomeActivity home = launchHome();
		// Nine ads are saved at latitude 48.2: Match, plus eight that each differ from it in one
		// respect: price 50 or 800, subcategory 22, category 3, country 2, region 1, district 4 or
		// city 5.
		at(48.2, 17.0);
		saveAds(place("Match", 300, 2, 21, 1, 2, 3, 4), place("Cheap", 50, 2, 21, 1, 2, 3, 4),
				place("Dear", 800, 2, 21, 1, 2, 3, 4), place("Sub", 300, 2, 22, 1, 2, 3, 4),
				place("Cat", 300, 3, 21, 1, 2, 3, 4), place("Country", 300, 2, 21, 2, 2, 3, 4),
				place("Region", 300, 2, 21, 1, 1, 3, 4), place("District", 300, 2, 21, 1, 2, 4, 4),
				place("City", 300, 2, 21, 1, 2, 3, 5));
		// Far matches in every field but is saved at latitude 49.0. The list is then viewed from
		// 48.0, about 22 km from the nine and about 111 km from Far, so only Far falls outside
		// 10–50 km.
		at(49.0, 17.0);
		saveAds(place("Far", 300, 2, 21, 1, 2, 3, 4));
		at(48.0, 17.0);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.tab_ads));
		AdListActivity list = next(home, AdListActivity.class);
		loaded();
		// Before any filter is applied, all ten ads are listed.
		assertEquals(10, names(list).size());
		shadowOf(list).clickMenuItem(R.id.action_search);
		IntentForResult req = shadowOf(list).getNextStartedActivityForResult();
		// The form is started for a result and is built here from that request's intent.
		assertEquals(1000, req.requestCode);
		SearchFormActivity form = Robolectric.buildActivity(SearchFormActivity.class, req.intent).setup().get();
		click(form, R.id.search_activity_country);
		// Each picker's offered rows are checked before the named one is picked.
		assertEquals(Arrays.asList("Všetky krajiny", "Slovensko", "Česká republika"), pick("Slovensko"));
		click(form, R.id.search_activity_kraj);
		assertEquals(Arrays.asList("Všetky", "Bratislavský kraj", "Trnavský kraj", "Žilinský kraj"), pick("Trnavský kraj"));
		click(form, R.id.search_activity_okres);
		assertEquals(Arrays.asList("Všetky", "Trnava", "Piešťany"), pick("Trnava"));
		click(form, R.id.search_activity_city);
		assertEquals(Arrays.asList("Všetky", "Trnava", "Hlohovec"), pick("Trnava"));
		// Price rows 9 and 13 give 100 to 500 EUR, which drops Cheap and Dear; distance rows 0 and
		// 4 give 10 to 50 km.
		assertEquals(" od 100 EUR  do 500 EUR", range(form, R.id.search_activity_cena, "f9 t13 ok"));
		assertEquals(" od 10 km  do 50 km", range(form, R.id.search_activity_vzdialenost, "f0 t4 ok"));
		click(form, R.id.search_activity_category);
		assertEquals(Arrays.asList("Brigády", "IT", "Stavebníctvo"), pick("IT"));
		click(form, R.id.search_activity_subcategory);
		assertEquals(Arrays.asList("Všetky podkategórie", "Programovanie", "Správa sietí", "Technická podpora"),
				pick("Programovanie"));
		shadowOf(form).clickMenuItem(R.id.action_search);
		// Searching sets RESULT_OK and finishes the form. The list is handed that result and
		// reloads with the filters, keeping only Match and showing the picked city as its title.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
		shadowOf(list).receiveResult(req.intent, Activity.RESULT_OK, null);
		loaded();
		assertEquals(Arrays.asList("Match"), names(list));
		assertEquals("Trnava", list.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void rangePickersHandOnFromToResults() {
		// launchHome runs only so the app is set up; the form is built on its own.
		launchHome();
		// as the ad list starts it
		SearchFormActivity form = Robolectric.buildActivity(SearchFormActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchFormActivity.class)).setup().get();
		int price = R.id.search_activity_cena;
		// These taps show the row values: from 10 is 200 and to 11 is 300; the cases below show
		// rows 1 = 20, 2 = 30, 5 = 60, 6 = 70, 9 = 100, 13 = 500 and 27 = 10000 EUR.
		assertEquals(" od 200 EUR", range(form, price, "f10 ok"));
		assertEquals(" do 300 EUR", range(form, price, "t11 ok"));
		// a "to" below the chosen "from" moves "from" one row above it, and the other way round
		assertEquals(" od 20 EUR  do 30 EUR", range(form, price, "f5 t2 ok"));
		// In "f5 t2", to row 2 (30) lies below from row 5, so from moves to row 1 (20). In "t2
		// f5", from row 5 (60) lies above to row 2, so to moves to row 6 (70).
		assertEquals(" od 60 EUR  do 70 EUR", range(form, price, "t2 f5 ok"));
		// "from" on the last row leaves no "to" above it
		assertEquals(" od 10000 EUR", range(form, price, "t3 f27 ok"));
		// a second tap unchecks
		assertEquals("Nezáleží", range(form, price, "f4 f4 ok"));
		// The all button clears both ends, even after rows were picked.
		assertEquals("Nezáleží", range(form, price, "f9 t13 all"));
		assertEquals(" do 50 km", range(form, R.id.search_activity_vzdialenost, "t4 ok"));
		// Searching writes the last choices into SearchData: price was cleared by all, giving 0
		// and 0, and distance had only to set to 50 km, so from stays 0.
		shadowOf(form).clickMenuItem(R.id.action_search);
		assertEquals(0f, SearchData.PriceFrom, 0);
		assertEquals(0f, SearchData.PriceTo, 0);
		assertEquals(0d, SearchData.DistanceFrom, 0);
		assertEquals(50d, SearchData.DistanceTo, 0);
	}

	/**
	 * Only B's description mentions kuchára, so B matches kuchár by description alone; state 0 is
	 * what keeps F out of the search.
	 */
	private static Ad ad(String name, int type, String city, int state) {
		Ad a = new Ad();
		a.setName(name);
		a.setDescription(name.startsWith("B") ? "hľadáme kuchára" : "práca");
		a.setTypeId(type);
		a.setCityOther(city);
		a.setState(state);
		a.setPriceTypeId(1);
		return a;
	}

	/**
	 * Builds a type-1 ad with every place and price field set.
	 */
	private static Ad place(String name, float price, int cat, int cat2, int country, int region, int district, int city) {
		Ad a = ad(name, 1, "", 1);
		a.setPrice(price);
		a.setCategoryId(cat);
		a.setCategoryId2(cat2);
		a.setCountryId(country);
		a.setRegionId(region);
		a.setDistrictId(district);
		a.setCityId(city);
		return a;
	}

	/** Saves the ads as user 1, one after another, at the current device position. */
	private static void saveAds(Ad... ads) {
		// UserId goes back to 0 after saving, so the screens that follow run logged out.
		AppData.UserId = 1;
		for (Ad a : ads)
			ask(p -> p.SaveAdAsynch(a));
		AppData.UserId = 0;
	}

	private static void at(double lat, double lon) {
		// Ads saved and lists opened after this call use this position.
		Location l = new Location("test");
		l.setLatitude(lat);
		l.setLongitude(lon);
		LocationData.setLocation(l);
	}

	private static void loaded() {
		// Waits for the latest dialog, the list's progress dialog, to close, then runs 100 ms more
		// so the list lays out its new rows.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		idleFrames();
	}

	private static void idleFrames() {
		// Advances the main looper's clock by 100 ms and runs whatever falls due.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	private static void toEnd(ListView lv) {
		// Selecting the last row and laying it out must bring it on screen, which the assertion
		// checks; reaching the end this way is what makes the list load its next page.
		int end = lv.getCount() - 1;
		lv.setSelection(end);
		idleFrames();
		assertTrue(lv.getLastVisiblePosition() >= end);
	}

	private static List<String> names(AdListActivity list) {
		return rows(list, R.id.ad_list, R.id.item_job_title);
	}

	/** Picks the named row of the code-list dialog shown (once it is shown); returns all rows. */
	private static List<String> pick(String name) {
		// Waits until a shown dialog holds the code list, since its rows may arrive after the
		// dialog opens.
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(sk.welvilor.common.R.id.classifier_list) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(sk.welvilor.common.R.id.classifier_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++)
			rows.add(((CodeListItem) lv.getItemAtPosition(i)).getName());
		// Clicks the row at its index among the names read, and picking must close the dialog.
		lv.performItemClick(null, rows.indexOf(name), 0);
		assertFalse(d.isShowing());
		return rows;
	}

	/** Opens a from-to picker, taps rows ("f3" from list, "t5" to list), presses ok or all; returns the field. */
	private static String range(Activity a, int field, String taps) {
		click(a, field);
		Dialog d = ShadowDialog.getLatestDialog();
		// Taps run in the order given, so "f5 t2" and "t2 f5" give different results.
		for (String s : taps.split(" ")) {
			if (s.equals("ok") || s.equals("all"))
				d.findViewById(s.equals("ok") ? sk.welvilor.common.R.id.btn_ok : sk.welvilor.common.R.id.btn_all).performClick();
			else
				((ListView) d.findViewById(s.charAt(0) == 'f' ? sk.welvilor.common.R.id.classifier_list_from
						: sk.welvilor.common.R.id.classifier_list_to)).performItemClick(null, Integer.parseInt(s.substring(1)), 0);
		}
		// Either button closes the dialog, after which the field shows the range text.
		assertFalse(d.isShowing());
		return ((TextView) a.findViewById(field)).getText().toString();
	}
}
