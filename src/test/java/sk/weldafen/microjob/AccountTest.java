/*
 * Robolectric tests that drive the app's screens through the account flows. Each step builds or
 * clicks an activity, then checks the next started intent, the latest alert's message, the default
 * preferences or AppData's static fields. Users and agents are saved through ask before the UI
 * runs. Services started by the home screen are found with started and run by hand. Several tests
 * point AppData.ServiceUrl at a port nothing listens on, or at a local HttpServer, to reach the
 * offline and error paths.
 */
package sk.weldafen.microjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import sk.welvilor.common.http.HttpHelper;
import sk.welvilor.common.location.LocationData;
import sk.weldafen.microjob.controller.AdListActivity;
import sk.weldafen.microjob.controller.AdNewActivity;
import sk.weldafen.microjob.controller.AgentDetailActivity;
import sk.weldafen.microjob.controller.AgentListActivity;
import sk.weldafen.microjob.controller.HomeActivity;
import sk.weldafen.microjob.controller.InformationActivity;
import sk.weldafen.microjob.controller.LoginActivity;
import sk.weldafen.microjob.controller.PasswordActivity;
import sk.weldafen.microjob.controller.RegistrationActivity;
import sk.weldafen.microjob.controller.SettingActivity;
import sk.weldafen.microjob.entity.Ad;
import sk.weldafen.microjob.entity.Agent;
import sk.weldafen.microjob.entity.User;
import sk.weldafen.microjob.model.LoginModel;

/** Login, password recovery, registration and account, settings, information, push and location. */
public class AccountTest extends AppTestBase {
	/**
	 * The Robolectric application, used for its started services, system services, strings and
	 * default preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loginRedirectsToTheAskedPage() {
		register("jan@mail.sk");
		HomeActivity home = launchHome();
		shadowOf(home).clickMenuItem(R.id.tab_agents);
		// Opening a tab while logged out asks for a login with a result; the intent carries the
		// tab id so that the login can go on to that page.
		IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1001, ask.requestCode);
		assertEquals(R.id.tab_agents, ask.intent.getIntExtra(LoginModel.PRM_NEXT_PAGE, 0));
		LoginActivity login = start(LoginActivity.class, ask.intent);
		EditText email = text(login, R.id.login_activity_email), pwd = text(login, R.id.login_activity_password);
		// With both fields empty, each field gets an error and no dialog opens, so validation runs
		// before any request.
		click(login, R.id.login_activity_login);
		assertNotNull(email.getError());
		assertNotNull(pwd.getError());
		assertNull(ShadowDialog.getLatestDialog());

		email.setText("jan@mail.sk");
		pwd.setText("zle");
		click(login, R.id.login_activity_login);
		// A wrong password gives an alert and leaves the login screen open for another try.
		assertEquals(str(R.string.login_activity_invalid_user), alert(null));
		assertFalse(login.isFinishing());

		pwd.setText("heslo");
		click(login, R.id.login_activity_login);
		// After a successful login, the home screen goes on to the page that the tab asked for.
		back(home, login);
		assertTrue(AppData.UserId > 0);
		assertEquals(AgentListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordRecoveryTellsKnownFromUnknownEmail() {
		register("eva@mail.sk");
		HomeActivity home = launchHome();
		shadowOf(home).clickMenuItem(R.id.tab_new);
		LoginActivity login = next(home, LoginActivity.class);
		click(login, R.id.login_activity_obnovit);
		PasswordActivity pass = next(login, PasswordActivity.class);
		text(pass, R.id.login_activity_email).setText("eva@mail.sk");
		click(pass, R.id.password_activity_send);
		// The registered email gets the confirmation message; that alert is kept so that alert
		// waits for a newer one for the unknown email.
		assertEquals(str(R.string.password_activity_send), alert(null));
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		text(pass, R.id.login_activity_email).setText("nikto@mail.sk");
		click(pass, R.id.password_activity_send);
		assertEquals(str(R.string.password_activity_email_not_exist), alert(ok));
	}

	@Test
	public void registrationCreatesUserThenEditAndLogout() {
		HomeActivity home = launchHome();
		shadowOf(home).clickMenuItem(R.id.tab_new);
		IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
		LoginActivity login = start(LoginActivity.class, ask.intent);
		shadowOf(login).clickMenuItem(R.id.action_registration);
		IntentForResult regAsk = shadowOf(login).getNextStartedActivityForResult();
		RegistrationActivity reg = start(RegistrationActivity.class, regAsk.intent);
		// Logout is hidden while a new account is being registered.
		assertEquals(View.GONE, reg.findViewById(R.id.registration_logout).getVisibility());
		text(reg, R.id.registration_email).setText("iva@mail.sk");
		text(reg, R.id.registration_password).setText("tajne");
		text(reg, R.id.registration_name).setText("Iva");
		click(reg, R.id.registration_register);
		assertEquals(str(R.string.registration_activity_save_ok), alert(null));
		assertTrue(AppData.UserId > 0);
		// Registration also persists the new id under the USERID preference.
		assertEquals(AppData.UserId, prefs().getInt("USERID", 0));
		// Closing the success alert finishes registration and then login, so home goes on to the
		// new-ad page that the tab asked for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		back(login, reg);
		back(home, login);
		assertEquals(AdNewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		shadowOf(home).clickMenuItem(R.id.tab_user_account);
		reg = next(home, RegistrationActivity.class);
		assertEquals("iva@mail.sk", text(reg, R.id.registration_email).getText().toString());
		text(reg, R.id.registration_surname).setText("Mala");
		// Taken before saving so that alert waits for the next dialog instead of returning this
		// one.
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		click(reg, R.id.registration_register);
		assertEquals(str(R.string.registration_activity_changed_ok), alert(saved));
		// Opened again with a result to check that the saved surname is shown.
		shadowOf(home).clickMenuItem(R.id.tab_user_account);
		IntentForResult acc = shadowOf(home).getNextStartedActivityForResult();
		reg = start(RegistrationActivity.class, acc.intent);
		assertEquals("Mala", text(reg, R.id.registration_surname).getText().toString());

		// Logout writes 0 to the preference rather than removing the key; a removed key would read
		// as the -1 default.
		click(reg, R.id.registration_logout);
		back(home, reg);
		assertEquals(0, AppData.UserId);
		assertNull(AppData.CurrentUser);
		assertEquals(0, prefs().getInt("USERID", -1));
	}

	@Test
	public void notificationSwitchIsSentAndStored() {
		HomeActivity home = launchHome();
		logIn(register("ema@mail.sk"));
		// The GCMIntentService intent that the home screen started is run by hand before the
		// settings open.
		gcm(started(GCMIntentService.class));
		click(home, R.id.home_settings_btn);
		SettingActivity set = next(home, SettingActivity.class);
		CheckBox box = (CheckBox) set.findViewById(R.id.settings_activity_notification);
		assertTrue(box.isEnabled());
		box.performClick();
		// waitFor is needed because the change reaches AppData and the preferences asynchronously.
		waitFor(() -> AppData.IsNotificationEnabled);
		assertTrue(prefs().getBoolean("IsNotificationEnabled", false));

		// The service refuses a change for a user it doesn't know: the box goes back once and
		// nothing more is sent (one loading dialog and one error).
		AppData.UserId = 0;
		int shown = ShadowDialog.getShownDialogs().size();
		box.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
		assertTrue(box.isChecked());
		// Offline, the box goes back to the stored setting too.
		AppData.ServiceUrl = "http://127.0.0.1:1/ws";
		box.performClick();
		// The click first unchecks the box; waiting until it is checked again shows that the
		// failure rolled it back.
		waitFor(box::isChecked);
		assertTrue(AppData.IsNotificationEnabled);
	}

	@Test
	public void informationShowsAboutPageAndSwitchesPanels() {
		HomeActivity home = launchHome();
		click(home, R.id.home_info_btn);
		InformationActivity info = next(home, InformationActivity.class);
		WebView about = (WebView) info.findViewById(R.id.information_about);
		View contact = info.findViewById(R.id.panel_kontakt);
		// The about text is loaded into the WebView as data; the two buttons switch between it and
		// the contact panel, with one visible at a time.
		assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("<h1>Microjob</h1>"));
		assertEquals(View.GONE, contact.getVisibility());
		click(info, R.id.btn_part_pcontact);
		assertEquals(View.VISIBLE, contact.getVisibility());
		assertEquals(View.GONE, about.getVisibility());
		click(info, R.id.btn_part_info);
		assertEquals(View.GONE, contact.getVisibility());
		assertEquals(View.VISIBLE, about.getVisibility());
	}

	@Test
	public void pushMessageNotifiesAndOpensTheAgent() {
		User u = register("ivo@mail.sk");
		Agent agent = new Agent();
		agent.setName("Brigády");
		AppData.UserId = u.getUserId();
		// The agent is saved as that user, then UserId is reset so that the app starts logged out.
		Agent saved = (Agent) ask(p -> p.SaveAgentAsynch(agent));
		AppData.UserId = 0;
		HomeActivity home = launchHome();
		gcm(started(GCMIntentService.class));
		// Running the registration intent fills DeviceGCM.
		assertFalse(AppData.DeviceGCM.isEmpty());

		// A receive intent carrying user, agent, text and title extras, delivered straight to
		// GCMIntentService.
		Intent msg = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("UserId", "" + u.getUserId())
				.putExtra("AgentId", "" + saved.getAgentId()).putExtra("payload", "Nove inzeraty").putExtra("title", "Agent");
		gcm(msg);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Agent", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Nove inzeraty", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's content intent is delivered to the running home activity through
		// pause, newIntent and resume, the way a tap would deliver it.
		homeController.pause().newIntent(shadowOf(n.contentIntent).getSavedIntent()).resume();
		AgentDetailActivity detail = next(home, AgentDetailActivity.class);
		// The detail loads the agent by the id in the push and shows it by its saved name.
		waitFor(() -> text(detail, R.id.agent_detail_activity_name).getText().toString().equals("Brigády"));
	}

	@Test
	public void adListShowsDistanceFromDevicePosition() {
		// The network's last known position at the start; GPS is switched on later.
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setLocationEnabled(true);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, place(48.1486, 17.1077));
		HomeActivity home = launchHome();
		logIn(register("ada@mail.sk"));
		// The service is built and started by hand with the intent that the home screen started;
		// starting it copies the network's last fix into LocationData, as the next line checks.
		Robolectric.buildService(ServisLocalizationService.class, started(ServisLocalizationService.class)).create().startCommand(0, 1);
		assertEquals(48.1486, LocationData.getLatitude(), 1e-6);
		Ad ad = new Ad();
		ad.setName("Brigada");
		ad.setState(1);
		// The ad takes the device position at this moment, which is the first place.
		ask(p -> p.SaveAdAsynch(ad));

		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lm.simulateLocation(place(48.7164, 21.2611));
		// Idling the main looper delivers the queued location update to its listener.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(48.7164, LocationData.getLatitude(), 1e-6);
		shadowOf(home).clickMenuItem(R.id.tab_ads);
		AdListActivity list = next(home, AdListActivity.class);
		String dist = await(list, R.id.ad_list, R.id.item_job_location).get(0);
		// The ad's position and the device's new position are roughly 310 km apart, so the
		// distance reads as three digits starting with 3.
		assertTrue(dist, dist.matches("3\\d\\d km"));
	}

	@Test
	public void loggedInUserSurvivesRestart() {
		User u = register("ola@mail.sk");
		logIn(u);
		// The user is persisted, then the in-memory state is wiped, so launching home must restore
		// it.
		AppData.saveUser(app);
		AppData.UserId = 0;
		AppData.CurrentUser = null;
		HomeActivity home = launchHome();
		assertEquals(u.getUserId(), AppData.UserId);
		assertEquals("ola@mail.sk", AppData.CurrentUser.getEmail());
		assertEquals("Jan", AppData.CurrentUser.getName());
		shadowOf(home).clickMenuItem(R.id.tab_agents);
		assertEquals(AgentListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyReplyAndDeadServerShowCommunicationError() throws Exception {
		// Port 0 picks a free port. The handler answers with no body: status 500 on /fail and 200
		// everywhere else.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, -1);
			ex.close();
		});
		empty.start();
		// A failed status with no error body reads as an empty reply.
		String fail = "http://127.0.0.1:" + empty.getAddress().getPort() + "/fail";
		assertEquals("", new HttpHelper().getResult(fail, "<x/>"));
		assertEquals("", new HttpHelper().getResultHttpURLConnection(fail));
		// Every request to the service now gets a 200 with an empty body.
		AppData.ServiceUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/ws";
		HomeActivity home = launchHome();
		shadowOf(home).clickMenuItem(R.id.tab_agents);
		LoginActivity login = next(home, LoginActivity.class);
		text(login, R.id.login_activity_email).setText("jan@mail.sk");
		text(login, R.id.login_activity_password).setText("heslo");
		click(login, R.id.login_activity_login);
		// The error text comes from the common package's resources, not the app's.
		String error = str(sk.welvilor.common.R.string.error_communication);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(error, alert(first));
		// With the server stopped, the same click hits a closed port and shows the same error, and
		// the login screen stays open.
		empty.stop(0);
		click(login, R.id.login_activity_login);
		assertEquals(error, alert(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(login.isFinishing());
	}

	// ---------- helpers ----------
	private User register(String email) {
		User u = new User();
		u.setEmail(email);
		// Every registered user shares one fixed password and name; the login and restart tests
		// rely on both.
		u.setPassword("heslo");
		u.setName("Jan");
		u.setCountryId(1);
		u.setTypeId(1);
		// Returns the User that came back from the save, carrying its new id.
		return (User) ask(p -> p.SaveUserAsynch(u));
	}

	/**
	 * Logs in only in memory, without touching the preferences or the login screen.
	 */
	private static void logIn(User u) {
		AppData.CurrentUser = u;
		AppData.UserId = u.getUserId();
	}

	private static <T extends Activity> T start(Class<T> type, Intent in) {
		// setup drives the activity through its lifecycle to resumed and visible.
		return Robolectric.buildActivity(type, in).setup().get();
	}

	private Intent started(Class<?> service) {
		// Finds the service intent by its component's class name; when there is none, fail ends
		// the test, so the null return after it is never reached.
		for (Intent i : shadowOf(app).getAllStartedServices())
			if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName()))
				return i;
		fail(service.getSimpleName() + " not started");
		return null;
	}

	private static void gcm(Intent in) {
		// Runs the intent service's work synchronously on the test thread.
		Robolectric.buildIntentService(GCMIntentService.class, in).create().handleIntent();
	}

	/** Waits for an alert dialog other than the given one and returns its message. */
	private static String alert(AlertDialog old) {
		// Passing the previous alert lets a caller wait past a dialog that is already showing;
		// null accepts any alert.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != old);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static EditText text(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	private String str(int id) {
		return app.getString(id);
	}

	private android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private static Location place(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}
}
