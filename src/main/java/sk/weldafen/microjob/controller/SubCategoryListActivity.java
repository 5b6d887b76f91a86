/*
 * Lists the subcategories of one category through a SubCategoryListModel that is set up from the
 * intent extras and refreshed on every resume. The action bar title is taken from the model's
 * categoryName once the options menu is built. Child results first update the account menu. A
 * page-jump result is then passed to the caller, and this screen closes. Clicks and menu ids go to
 * executeAction.
 */
package sk.weldafen.microjob.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.SubCategoryListModel;

public class SubCategoryListActivity extends ApplicationSessionActivity implements View.OnClickListener {
    private SubCategoryListModel model;

	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcatogory_list);
        
        model = new SubCategoryListModel(this);
        model.init(getIntent().getExtras());
	}
	
	@Override
	protected void onResume() {
    	super.onResume();
        // The model refreshes each time the screen comes to the front.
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
		// Runs for every returned result, whatever its code, before the page-jump check.
		showHideAccountMenu();
		// Only a page jump is acted on; OK and cancel results just leave the list in place.
		if (resultCode == MenuHelper.RESULT_GOTO_PAGE) {
			setResult(resultCode, data);
			finish();
		}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		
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
		// The base menu is set up first, and then the up arrow and title.
		initMenu(0, menu);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The title comes from the model, which init filled in onCreate before the menu is built.
		refresActionBar();
		return super.onCreateOptionsMenu(menu);
	}
	
	private void refresActionBar() {
    	ActionBar ab = getSupportActionBar();
    	// With no action bar, the title is left unchanged.
    	if (ab != null) ab.setTitle(model.categoryName);
    }
}
