/*
 * Shows the user's own ads through a MyAdListModel that is set up from the intent extras,
 * refreshed on every resume, and saved and restored with the instance state. Clicks and menu ids
 * go to the model's executeAction. A page-jump result from a child screen is passed up and closes
 * this one. An OK result goes back to the model as an action.
 */
package sk.weldafen.microjob.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.MyAdListModel;

public class MyAdListActivity extends ApplicationSessionActivity implements View.OnClickListener {
    private MyAdListModel model;

	@Override
    public void onBackPressed() {
        // Only defers to the default back handling; nothing extra runs.
        super.onBackPressed();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ad_list);
        
        model = new MyAdListModel(this);
        model.init(getIntent().getExtras());
	}
	
	@Override
	protected void onResume() {
    	super.onResume();
    	// The model refreshes on every resume, including a return from a child screen.
    	model.onResume();
	}
	
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
	      super.onRestoreInstanceState(savedInstanceState);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Page jumps bubble up through each screen until one handles them, so this screen hands
		// the result to its caller and closes.
		if (resultCode == MenuHelper.RESULT_GOTO_PAGE) {
			setResult(resultCode, data);
			finish();
		}
		else if (resultCode == Activity.RESULT_OK) {
			// The requestCode is passed where a view or menu id usually goes, so the model
			// dispatches on it like any other action and receives the returned intent. Results
			// with any other code are ignored.
			model.executeAction(requestCode, data);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		
		// When the shared handler takes the id, the screen closes; otherwise the model handles it.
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
		// No menu is inflated here; only the up arrow is set.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}
}
