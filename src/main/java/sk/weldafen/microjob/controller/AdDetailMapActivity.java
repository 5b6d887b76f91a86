/*
 * Shows an ad's map on its own screen and delegates state and actions to an AdDetailMapModel,
 * built in onCreate from the intent extras and saved state. Lifecycle callbacks are passed on to
 * the model's mapHelper, so the map view follows the activity's pause, destroy and low-memory
 * events. On resume, if mapHelper reports that the map was not initialized, a blocking dialog is
 * shown whose only button closes the screen. Clicks, context items and options items are routed to
 * model.executeAction by id, and options that MenuHelper consumes close the screen instead.
 */
package sk.weldafen.microjob.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.AdDetailMapModel;

public class AdDetailMapActivity extends ApplicationSessionActivity implements View.OnClickListener
{
    private AdDetailMapModel model;
    @Override
    public void onBackPressed()
    {
        // finish is called before the default back handling, so back always ends this screen.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_v2);

        model = new AdDetailMapModel(this);
        model.init(getIntent().getExtras());
        model.initMap(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // resumeMap runs only after mapHelper.onResume, and only when the map was initialized.
        if (model.mapHelper.isInicialized)
        {
            model.mapHelper.onResume();
            model.resumeMap();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.map_not_available);
            // Not cancelable, so back or a tap outside cannot dismiss the dialog and leave the
            // screen open without a map. The OK button is the only way out, and it finishes the
            // activity.
            builder.setCancelable(false);
            builder.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
            builder.show();
        }
    }

    @Override
    protected void onPause()
    {
        model.mapHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        model.mapHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        model.mapHelper.onLowMemory();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here. Only the home-as-up button is turned on before the superclass
        // builds the menu.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }
}
