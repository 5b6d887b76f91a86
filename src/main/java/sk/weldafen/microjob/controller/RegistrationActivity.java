/*
 * Runs a registration or account form backed by a RegistrationModel that is set up from the intent
 * extras. The model binds its data to the views on every resume and is saved and restored with the
 * instance state. Button clicks and menu ids go to executeAction. The options menu depends on
 * AppData.UserId: a positive id switches the title and adds the account menu.
 */
package sk.weldafen.microjob.controller;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.RegistrationModel;

public class RegistrationActivity extends ApplicationSessionActivity implements View.OnClickListener {
    private RegistrationModel model;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        
        model = new RegistrationModel(this);
        model.init(getIntent().getExtras());
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // bindItem runs on each resume, so the form shows the model's current values after the
        // user returns from another screen.
        model.bindItem();
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
    	model.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		model.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		
		// If the shared handler takes the id, the screen closes; otherwise the model runs it as an
		// action.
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
		getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // A UserId of zero or below keeps the default title and adds no items, so the menu shows
        // only the up arrow.
        if (AppData.UserId > 0) {
            getSupportActionBar().setTitle(R.string.activity_user_title);
            getMenuInflater().inflate(R.menu.my_accout_menu, menu);       
        }
        
 		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id becomes the model's action id.
		model.executeAction(v.getId(), null);
	}
}
