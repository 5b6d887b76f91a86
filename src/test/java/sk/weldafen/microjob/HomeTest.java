package sk.weldafen.microjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import sk.weldafen.microjob.controller.HomeActivity;

public class HomeTest extends AppTestBase {

	@Test
	public void homeOpensWithSearchFormAndMenu() {
		HomeActivity home = launchHome();
		assertNotNull(home.findViewById(R.id.home_search));
		assertEquals("Slovensko", SearchData.CountryName);
		TextView category = (TextView) home.findViewById(R.id.home_categoryET);
		assertTrue(category.performClick());
	}
}
