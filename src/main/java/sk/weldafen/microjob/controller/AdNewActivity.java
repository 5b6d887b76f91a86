/*
 * Runs the form for creating a new ad, with an AdNewModel built in onCreate from the intent extras
 * doing the work. The model reloads its item on each resume and takes clicks, context items and
 * options items by id. It also receives OK results from child screens under their request code,
 * while page-jump results are passed back to the caller and the screen closes. A long press on the
 * photo list opens a photo context menu and records the pressed row in the model. Pause, destroy
 * and low-memory only call the superclass.
 */
package sk.weldafen.microjob.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.AdNewModel;

public class AdNewActivity extends ApplicationSessionActivity implements View.OnClickListener
{
    private AdNewModel model;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ad);
        model = new AdNewModel(this);
        model.init(getIntent().getExtras());
    }

    @Override
    protected void onResume()
    {
        // loadItem runs before super.onResume, on every resume and not only after creation.
        model.loadItem();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        model.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        model.onSaveInstanceState(outState);
    }

    public void onClick(View v)
    {
        model.executeAction(v.getId(), null);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        model.executeAction(item.getItemId(), null);
        // Returning true marks the context item as handled once the model has acted on it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int menuId = item.getItemId();
        if (MenuHelper.consumeMenuAction(menuId, this)) {
            finish();
        } else {
            model.executeAction(menuId, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A page jump is passed to the caller unchanged and the screen closes. Only RESULT_OK
        // results reach the model, and other codes are dropped.
        if (resultCode == MenuHelper.RESULT_GOTO_PAGE)
        {
            setResult(resultCode, data);
            finish();
        }
        else if(resultCode == RESULT_OK) {
            model.executeAction(requestCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The new-ad screen shares the account item of the agent form, which its model handles.
        inflater.inflate(R.menu.agent_new_menu, menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the photo list gets this menu. Any other view gets just what the superclass adds.
        if (v.getId() == R.id.ad_new_photo_list) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.new_ad_photo_menu, menu);
            // The cast relies on the photo list supplying AdapterContextMenuInfo. info.position is
            // the long-pressed row, for example 2 for the third photo. It is stored in the model
            // before the user picks an item, so it is already set when that item's id reaches
            // executeAction.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            model.photoPositionContextMenu = info.position;
        }
    }
}
