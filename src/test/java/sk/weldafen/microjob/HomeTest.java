/*
 * Checks the first screen the launcher opens: the search button is visible and the menu has the
 * categories item. The category field opens a picker with five work types, and its row 2 fills the
 * field with "brigáda".
 */
package sk.weldafen.microjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sk.weldafen.microjob.controller.HomeActivity;

/** The start: the home screen with its search form, its category picker and its menu. */
public class HomeTest extends AppTestBase {

	@Test
	public void homeOpensWithSearchFormPickerAndMenu() {
		HomeActivity home = launchHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_search).getVisibility());
		assertNotNull(shadowOf(home).getOptionsMenu().findItem(R.id.tab_categories));

		TextView category = (TextView) home.findViewById(R.id.home_categoryET);
		category.performClick();
		// No waitFor is used: the picker is expected to be complete as soon as the click returns.
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) picker.findViewById(sk.welvilor.common.R.id.classifier_list);
		// The work types come from res/raw/cl_adtypes in their order.
		assertEquals(5, rows.getAdapter().getCount());
		// The same row gives type id 2 in SearchTest's home search.
		shadowOf(rows).performItemClick(2);
		assertEquals("brigáda", category.getText().toString());
	}
}
