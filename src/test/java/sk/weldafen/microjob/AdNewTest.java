/*
 * Drives a logged-in user through creating an ad, editing and deleting their own ads, and managing
 * agents. Every test starts from HomeActivity via home(), which stores user 7 in AppData before
 * launch. Each screen is then opened with next() from the intent the previous screen started, and
 * pickers are answered by pick(). Each save or delete ends in close(), which waits for the
 * confirming alert and hands the result back to the parent list. Test data is put on the job-board
 * service directly with ask() and read back the same way, so the assertions check what the service
 * stored as well as what the screens show.
 */
package sk.weldafen.microjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import sk.weldafen.microjob.controller.AdListActivity;
import sk.weldafen.microjob.controller.AdNewActivity;
import sk.weldafen.microjob.controller.AgentDetailActivity;
import sk.weldafen.microjob.controller.AgentListActivity;
import sk.weldafen.microjob.controller.HomeActivity;
import sk.weldafen.microjob.controller.MyAdListActivity;
import sk.weldafen.microjob.controller.RegistrationActivity;
import sk.weldafen.microjob.entity.Ad;
import sk.weldafen.microjob.entity.User;

/** A logged-in user's own things: a new ad with photos, the list of own ads, and agents. */
public class AdNewTest extends AppTestBase {

	@Test
	public void newAdIsValidatedGetsPhotosAndIsStored() throws Exception {
		// The new-ad screen is reached from the home menu, and its account item must start
		// RegistrationActivity.
		AdNewActivity a = next(home(R.id.tab_new), AdNewActivity.class);
		shadowOf(a).clickMenuItem(R.id.action_account);
		assertEquals(RegistrationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TextView title = (TextView) a.findViewById(R.id.new_ad_title);
		// Pressing add with nothing filled in marks title, category and subcategory with errors
		// and opens no dialog, so validation stops before any save is tried.
		a.findViewById(R.id.btn_add).performClick();
		assertNotNull(title.getError());
		assertNotNull(((TextView) a.findViewById(R.id.search_activity_category)).getError());
		assertNotNull(((TextView) a.findViewById(R.id.search_activity_subcategory)).getError());
		assertNull(ShadowDialog.getLatestDialog());

		// The part-photo button is pressed before the gallery and camera buttons are used. The
		// gallery request is answered with a real JPEG file so the activity has an image it can
		// read.
		a.findViewById(R.id.btn_part_photo).performClick();
		a.findViewById(R.id.btn_gallery).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1004, pick.requestCode);
		File f = jpeg(new File(a.getCacheDir(), "pick.jpg"));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// Registered before the camera button is pressed, because the camera path asks the media
		// provider about the target file; MediaScan answers with a plain file Uri for the path it
		// is given.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.btn_photo).performClick();
		IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1005, cam.requestCode);
		// Nothing writes the camera's target here, so a JPEG is created at the EXTRA_OUTPUT path
		// before the result arrives. The result carries no data Intent, since the photo is
		// expected at that path.
		jpeg(new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
		ListView photos = (ListView) a.findViewById(R.id.ad_new_photo_list);
		// Two photos, the gallery one first and marked main, give "M-". Marking row 1 main moves
		// the mark ("-M"); deleting row 0 then leaves only the camera photo, still main ("M").
		assertEquals("M-", mains(photos));
		photoMenu(a, photos, 1, R.id.menu_photo_main);
		assertEquals("-M", mains(photos));
		photoMenu(a, photos, 0, R.id.menu_photo_delete);
		assertEquals("M", mains(photos));

		// With title, category and subcategory filled, add passes field validation but stops at
		// the conditions checkbox, reported in an alert. After that, an unparsable price "." is
		// rejected on the field and "12.5" is accepted.
		title.setText("Kuchár");
		pick(a, R.id.search_activity_category, 2);
		pick(a, R.id.search_activity_subcategory, 1);
		a.findViewById(R.id.btn_add).performClick();
		assertNull(title.getError());
		assertEquals(a.getString(R.string.new_add_condition_link_error),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		a.findViewById(R.id.new_ad_condition_cb).performClick();
		TextView price = (TextView) a.findViewById(R.id.new_ad_price);
		price.setText(".");
		a.findViewById(R.id.btn_add).performClick();
		assertNotNull(price.getError());
		price.setText("12.5");
		a.findViewById(R.id.btn_add).performClick();
		// This screen was started from home, outside any result flow, so close() gets no parent
		// and only waits for the screen to finish.
		close(null, a, R.string.ad_saved);
		// Reads the current user's ads back from the service and loads the first one in full, to
		// check that the form values and one photo reached storage.
		ArrayList<?> mine = (ArrayList<?>) ask(p -> p.GetAdsAsynch(true, 0, 0, 0, 0, 0, 0, 0, 0f, 0f, 0, 0, "", 0, "", 1, "", false, 0, 0));
		Ad stored = (Ad) ask(p -> p.GetAdAsynch(((Ad) mine.get(0)).getAdId()));
		// 31 is the subcategory id the service stored for the picked rows, and the price keeps its
		// fraction.
		assertEquals("Kuchár 31 12.5", stored.getName() + " " + stored.getCategoryId2() + " " + stored.getPrice());
		assertEquals(1, stored.photos.size());
		// Only the camera photo survives the delete, so its image type is the one stored.
		assertEquals(2, stored.photos.get(0).getImagetype());
	}

	@Test
	public void myAdsOpenForEditSaveAndDelete() {
		// Two ads are saved for user 7 straight through the service. The my-ads list shows the
		// newer one first, so Elektrikár is on top.
		RegistrationActivity reg = next(home(R.id.tab_user_account), RegistrationActivity.class);
		ask(p -> p.SaveAdAsynch(ad("Murár", 3, 1)));
		ask(p -> p.SaveAdAsynch(ad("Elektrikár", 3, 1)));
		reg.onOptionsItemSelected(new RoboMenuItem(R.id.action_my_ads));
		MyAdListActivity my = next(reg, MyAdListActivity.class);
		ListView list = (ListView) my.findViewById(R.id.ad_list);
		waitFor(() -> rows(my, R.id.ad_list, R.id.item_job_name).equals(List.of("Elektrikár", "Murár")));

		// Position 1 is the first ad row, because the list's header view takes position 0, which
		// rows() also skips.
		shadowOf(list).performItemClick(1);
		// An ad opened from my ads loads into the same screen in edit mode, under the edit title,
		// and its fields fill once the ad arrives.
		AdNewActivity edit = next(my, AdNewActivity.class);
		assertEquals(my.getString(R.string.activity_add_new_title_edit), edit.getTitle().toString());
		waitFor(() -> text(edit, R.id.new_ad_title).equals("Elektrikár"));
		((TextView) edit.findViewById(R.id.new_ad_title)).setText("Elektrikár VN");
		edit.findViewById(R.id.btn_edit).performClick();
		// close() hands the edit result back to the list, which must reload to show the new name
		// while keeping the order.
		close(my, edit, R.string.ad_saved);
		waitFor(() -> rows(my, R.id.ad_list, R.id.item_job_name).equals(List.of("Elektrikár VN", "Murár")));

		shadowOf(list).performItemClick(1);
		AdNewActivity del = next(my, AdNewActivity.class);
		waitFor(() -> text(del, R.id.new_ad_title).equals("Elektrikár VN"));
		// Deleting goes through the same screen; after the result the list holds only the other
		// ad.
		del.findViewById(R.id.btn_delete).performClick();
		close(my, del, R.string.ad_deleted);
		waitFor(() -> rows(my, R.id.ad_list, R.id.item_job_name).equals(List.of("Murár")));
	}

	@Test
	public void agentIsCreatedKeptOverRecreateShowsItsAdsIsEditedAndDeleted() {
		// Four ads are saved for user 7. Programátor has category 2, subcategory 21 and district
		// 2; the other three each differ from it in one field: Murár in category, Správca in
		// district, and Tester in subcategory (22 instead of 21).
		AgentListActivity agents = next(home(R.id.tab_agents), AgentListActivity.class);
		ask(p -> p.SaveAdAsynch(ad("Programátor", 2, 2)));
		ask(p -> p.SaveAdAsynch(ad("Murár", 3, 2)));
		ask(p -> p.SaveAdAsynch(ad("Správca", 2, 1)));
		Ad other = ad("Tester", 2, 2);
		other.setCategoryId2(22);
		ask(p -> p.SaveAdAsynch(other));
		ListView list = (ListView) agents.findViewById(R.id.agent_list);
		// No agent exists yet, so the empty-list view shows.
		waitFor(() -> agents.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		shadowOf(agents).clickMenuItem(R.id.action_new_agent);
		AgentDetailActivity add = next(agents, AgentDetailActivity.class);
		// A new agent's screen is started with no extras, unlike one opened from the list.
		assertNull(add.getIntent().getExtras());
		((TextView) add.findViewById(R.id.agent_detail_activity_name)).setText("IT Malacky");
		// The rows picked here make the agent match Programátor only, which the agent's ads list
		// checks below.
		pick(add, R.id.agent_detail_activity_category, 1);
		pick(add, R.id.agent_detail_activity_subcategory, 1);
		pick(add, R.id.agent_detail_activity_country, 1);
		pick(add, R.id.agent_detail_activity_kraj, 1);
		pick(add, R.id.agent_detail_activity_okres, 2);
		add.findViewById(R.id.agent_detail_activity_editBtn).performClick();
		close(agents, add, R.string.agent_saved);
		waitFor(() -> rows(agents, R.id.agent_list, R.id.item_job_name).equals(List.of("IT Malacky")));

		// The detail screen is built through a controller rather than next() so it can be
		// recreated. After recreate, the name and the region and district labels must come back.
		shadowOf(list).performItemClick(1);
		ActivityController<AgentDetailActivity> c = Robolectric.buildActivity(AgentDetailActivity.class,
				shadowOf(agents).getNextStartedActivity()).setup();
		waitFor(() -> text(c.get(), R.id.agent_detail_activity_name).equals("IT Malacky"));
		AgentDetailActivity det = c.recreate().get();
		waitFor(() -> text(det, R.id.agent_detail_activity_name).equals("IT Malacky"));
		assertEquals("Bratislavský kraj", text(det, R.id.agent_detail_activity_kraj));
		assertEquals("Malacky", text(det, R.id.agent_detail_activity_okres));
		// The agent's ads button lists just the ad that matches all of the agent's filters.
		det.findViewById(R.id.agent_detail_activity_adsBtn).performClick();
		AdListActivity ads = next(det, AdListActivity.class);
		waitFor(() -> rows(ads, R.id.ad_list, R.id.item_job_title).equals(List.of("Programátor")));

		((TextView) det.findViewById(R.id.agent_detail_activity_name)).setText("IT Malacky 2");
		det.findViewById(R.id.agent_detail_activity_editBtn).performClick();
		close(agents, det, R.string.agent_saved);
		waitFor(() -> rows(agents, R.id.agent_list, R.id.item_job_name).equals(List.of("IT Malacky 2")));

		shadowOf(list).performItemClick(1);
		AgentDetailActivity del = next(agents, AgentDetailActivity.class);
		waitFor(() -> text(del, R.id.agent_detail_activity_name).equals("IT Malacky 2"));
		// After the only agent is deleted, the list is empty and the empty-list view shows again.
		del.findViewById(R.id.agent_detail_activity_deleteBtn).performClick();
		close(agents, del, R.string.agent_deleted);
		waitFor(() -> agents.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertTrue(rows(agents, R.id.agent_list, R.id.item_job_name).isEmpty());
	}

	/** Stand-in for the device's media provider, which scans the camera's target file (targetSdk 22): its Uri stays a file Uri. */
	public static class MediaScan extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		/**
		 * The remaining operations do nothing: onCreate reports success, queries return no cursor
		 * and writes change no rows.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Logs a user in as the app keeps it, then opens the home menu item. */
	private HomeActivity home(int menuId) {
		// User 7 is both set in memory and saved through AppData.saveUser before the home screen
		// launches, so the app starts already logged in, and ads the tests save go to this user.
		User u = new User();
		u.setUserId(7);
		u.setEmail("jana@example.sk");
		AppData.UserId = 7;
		AppData.CurrentUser = u;
		AppData.saveUser(RuntimeEnvironment.getApplication());
		HomeActivity home = launchHome();
		// The menu item starts the target screen, which the caller then takes with next().
		home.onOptionsItemSelected(new RoboMenuItem(menuId));
		return home;
	}

	/**
	 * Builds an ad whose subcategory is derived from the category (category 3 gives 31). Type 2,
	 * price type 1, country 1, region 1 and state 1 are fixed, so only name, category and district
	 * vary.
	 */
	private static Ad ad(String name, int category, int district) {
		Ad a = new Ad();
		a.setName(name);
		a.setCategoryId(category);
		a.setCategoryId2(category * 10 + 1);
		a.setTypeId(2);
		a.setPriceTypeId(1);
		a.setCountryId(1);
		a.setRegionId(1);
		a.setDistrictId(district);
		a.setState(1);
		return a;
	}

	/** Taps a picker field and the row at pos of the list dialog it opens (after any loading). */
	private static void pick(Activity a, int viewId, int pos) {
		// The dialog shown before the tap is remembered, so the wait ends only on a new dialog
		// that already holds the list, skipping any loading dialog that appears first.
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(viewId).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(sk.welvilor.common.R.id.classifier_list) != null);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(sk.welvilor.common.R.id.classifier_list)).performItemClick(pos);
	}

	/** Waits for the saved/deleted message, confirms it and hands the screen's result to the parent. */
	private static void close(Activity parent, Activity child, int msg) {
		// The result code is set once the save or delete succeeds, so the message is read only
		// after it; the neutral button then dismisses the message.
		waitFor(() -> shadowOf(child).getResultCode() == Activity.RESULT_OK);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(child.getString(msg), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// With a parent, the result is passed to it as the system would; without one, the screen
		// only has to finish.
		if (parent != null)
			back(parent, child);
		else
			waitFor(child::isFinishing);
	}

	private static void photoMenu(AdNewActivity a, ListView l, int pos, int item) {
		// Builds the context menu the way a long press would, with the row's position as both
		// position and id and no target view, then picks the item from that same menu.
		ContextMenuBuilder m = new ContextMenuBuilder(a);
		a.onCreateContextMenu(m, l, new AdapterView.AdapterContextMenuInfo(null, pos, pos));
		a.onContextItemSelected(m.findItem(item));
	}

	/** The photo rows as shown: M for the one marked main, - for the others. */
	private static String mains(ListView l) {
		String s = "";
		// A fresh row view is built for each position, so the result follows the adapter's data
		// rather than whatever views are on screen.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			s += l.getAdapter().getView(i, null, l).findViewById(R.id.item_photo_main).getVisibility() == View.VISIBLE ? "M" : "-";
		return s;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Writes a 40×30 RGB JPEG, creating any missing folders first, since the camera's target
	 * directory may not exist yet.
	 */
	private static File jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}
}
