/*
 * Runs a map screen whose setup, state and actions all live in a MapV2Model created in onCreate,
 * while each lifecycle callback is passed to that model's mapHelper. The model first reads the
 * intent extras and then builds the map from any saved state. On resume, a ready map is resumed
 * and its items load once. If the map is not ready, a dialog whose only button closes the screen
 * is shown instead. Clicks, context items and menu items all reach executeAction as ids with no
 * data.
 */
package sk.weldafen.microjob.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.MapV2Model;

public class MapV2Activity extends ApplicationSessionActivity implements View.OnClickListener {
    private MapV2Model model;

	@Override
    public void onBackPressed() {
        // Closes the screen before the default back handling runs, so back leaves the map.
        finish();
        super.onBackPressed();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_v2);
        
        // init must run before initMap: the extras are read first, and initMap then gets the saved
        // bundle, which is null on a fresh start.
        model = new MapV2Model(this);
        model.init(getIntent().getExtras());
        model.initMap(savedInstanceState);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // When isInicialized is false, none of the mapHelper calls in this branch run, and the
        // dialog below is shown instead.
        if (model.mapHelper.isInicialized) {
            model.mapHelper.onResume();
            // items stays null until the first load, so returning to the screen does not reload
            // pins that are already there.
            if (model.items == null) model.loadItems();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.map_not_available);
            // Without this, back or an outside tap would dismiss the dialog and leave an unusable
            // map; the OK button is the only way out, and it finishes the screen.
            builder.setCancelable(false);
            builder.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() { 
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
    }

    @Override
    protected void onPause() {
		// The map is paused before the activity itself, keeping it in step with the lifecycle.
		model.mapHelper.onPause();
		super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Map resources are released before the activity is torn down.
        model.mapHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        model.mapHelper.onLowMemory();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A page jump or an OK result (its category row) from the ad opened on a pin goes back to
		// the caller and closes the map.
		if (resultCode == MenuHelper.RESULT_GOTO_PAGE || resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id is the action id; null means no result data goes with it.
		model.executeAction(v.getId(), null);		
	}

	@Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returns true so the context item is treated as handled here.
        model.executeAction(item.getItemId(), null);
		return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		
		// A true result means the shared menu handler has already acted on the id, so this screen
		// closes; any other id goes to the model.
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
		// Adds the map menu and shows the home-as-up arrow in the support action bar.
		getMenuInflater().inflate(R.menu.map_menu, menu);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}
}
