/*
 * Runs the settings screen through a SettingsModel that is set up from the intent extras and saved
 * and restored with the instance state. Button clicks and menu ids go to executeAction, except
 * that ids the shared MenuHelper takes close the screen. Unlike the other screens, nothing happens
 * on resume beyond the default behaviour, so the model is not refreshed when the user returns.
 */
package sk.weldafen.microjob.controller;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.SettingsModel;

public class SettingActivity extends ApplicationSessionActivity implements View.OnClickListener {
    private SettingsModel model;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        
        model = new SettingsModel(this);
        // The model is built and given the extras right after the layout is set, so its views
        // exist when init runs.
        model.init(getIntent().getExtras());
	}
	
	@Override
	protected void onResume() {
		// Only the default resume runs; the model has no resume step here.
		super.onResume();
	}
	
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
	      super.onRestoreInstanceState(savedInstanceState);
	      // The saved bundle goes to the model after the default restore, which has already
	      // restored the view state.
	      model.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
	      super.onSaveInstanceState(outState);
	      model.onSaveInstanceState(outState);
	}

    @Override
    public void onClick(View v) {
    	model.executeAction(v.getId(), null);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		
		// A true result means MenuHelper handled the id, so the screen closes; otherwise the model
		// runs it.
		if (MenuHelper.consumeMenuAction(menuId, this)) {
			finish();
		}
		else {
			model.executeAction(menuId, null);
		}
  
		return super.onOptionsItemSelected(item);
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Enables the home-as-up arrow; no menu resource is inflated.
		getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
 		return super.onCreateOptionsMenu(menu);
	}
}
