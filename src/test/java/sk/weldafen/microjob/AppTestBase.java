/*
 * Gives every test a fresh job-board service and fresh app statics, plus the helpers the tests use
 * to drive screens. startServer runs before each test: it resets the statics that a new process
 * would start without and points AppData at the new server, and stopServer shuts the server down
 * afterwards. Screens are launched with launchHome and chained with next, and results are passed
 * back with back. Background work is awaited with waitFor, which also delivers ask's replies by
 * idling the main looper.
 */
package sk.weldafen.microjob;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jobserver.JobBoardServer;
import sk.welvilor.common.location.LocationData;
import sk.weldafen.microjob.controller.HomeActivity;
import sk.weldafen.microjob.storage.DbAdapterHelper;
import sk.weldafen.microjob.storage.MicroJobProxy;

/**
 * Starts the replacement job-board service on a free port for each test, points the app at it and
 * launches the home screen through the launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Created anew for every test, so ads saved in one test never show in another.
	 */
	protected JobBoardServer server;
	protected ActivityController<HomeActivity> homeController;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, and its URL is handed to the app before any
		// screen starts.
		server = JobBoardServer.start(0);
		AppData.ServiceUrl = server.url();
		// The database holder keeps the context of its first caller; each test has a new one.
		DbAdapterHelper.INSTANCE = null;
		// So do the app's other statics; a new process starts with them empty.
		AppData.UserId = 0;
		AppData.CurrentUser = null;
		// Clears the position that SearchTest.at leaves behind, so it does not carry into the next
		// test.
		LocationData.setLocation(new Location(""));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected HomeActivity launchHome() {
		// The launcher intent (main action, launcher category) starts HomeActivity the way the
		// device's launcher would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup runs create, start and resume so the screen is ready to use, and the controller is
		// kept.
		homeController = Robolectric.buildActivity(HomeActivity.class, launch).setup();
		return homeController.get();
	}

	/** Calls the service through the app's proxy and returns the reply's data. */
	protected static Object ask(Function<MicroJobProxy, UUID> call) {
		// A one-slot array holds the reply because the listener lambda can only change effectively
		// final locals.
		Object[] r = { null };
		MicroJobProxy p = new MicroJobProxy();
		// Only the data argument is kept. A reply whose data is null never ends the wait, so such
		// a call fails after the timeout.
		p.setProxyAsynchListener((m, id, count, state, data) -> r[0] = data);
		// The id the call returns is not used. The listener is set before the call so no reply can
		// arrive unheard.
		call.apply(p);
		waitFor(() -> r[0] != null);
		return r[0];
	}

	/** Runs the main looper until the condition holds (replies come from background tasks). */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after ten seconds of real time, idling the looper and checking about every 10
		// ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The looper is idled before each check so posted work and replies have run first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent off the queue of started activities, so each start can be consumed once
		// and a second next on the same screen sees the following start.
		Intent in = shadowOf(from).getNextStartedActivity();
		// in == null is tested first, so a missing start fails with a message instead of a null
		// pointer.
		if (in == null || !in.getComponent().getClassName().equals(type.getName()))
			fail("expected " + type.getSimpleName() + " started, got " + in);
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/** Hands the finishing child's result to the activity that started it, as the system would. */
	protected static void back(Activity caller, Activity child) {
		// The result is read only after finish, by which time the child has set it; the child's
		// own intent tells the caller which request it answers.
		waitFor(child::isFinishing);
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	protected static void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so a view without one fails
		// here.
		assertTrue(a.findViewById(id).performClick());
	}

	/** The texts that the rows of a list show in one of their views. */
	protected static List<String> rows(Activity a, int listId, int textId) {
		ListView lv = (ListView) a.findViewById(listId);
		ListAdapter ad = lv.getAdapter();
		List<String> l = new ArrayList<>();
		// Starts after the header views; with one pull-to-refresh header, row 0 is skipped.
		for (int i = lv.getHeaderViewsCount(); i < ad.getCount(); i++)
			l.add(((TextView) ad.getView(i, null, lv).findViewById(textId)).getText().toString());
		return l;
	}

	/** The rows' texts once the list has some. */
	protected static List<String> await(Activity a, int listId, int textId) {
		// The rows are read again once the wait has seen them.
		waitFor(() -> !rows(a, listId, textId).isEmpty());
		return rows(a, listId, textId);
	}
}
