/*
 * Shows one ad's detail screen and hands its state, lifecycle, clicks and menu choices to an
 * AdDetailModel created in onCreate. onCreate fills the model from the launching intent's extras
 * and then sets up its map from the saved state, and every later callback uses that model. Clicks,
 * context items and options items all reach model.executeAction by their view or item id. The one
 * exception is an options id that MenuHelper consumes, which closes the screen instead. The
 * model's mapHelper receives the matching map lifecycle calls.
 */
package sk.weldafen.microjob.controller;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.AdDetailModel;

public class AdDetailActivity extends ApplicationSessionActivity implements View.OnClickListener
{
    private AdDetailModel model;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);

        model = new AdDetailModel(this);
        // init runs before initMap, so the model already holds the intent data when the map is set
        // up from savedInstanceState.
        model.init(getIntent().getExtras());
        model.initMap(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        // The item is reloaded before super.onResume on every resume, not only the first. The map
        // is resumed only when mapHelper reports it was initialized.
        model.loadItem();
        super.onResume();
        if (model.mapHelper.isInicialized)
        {
            model.mapHelper.onResume();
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
            // When MenuHelper consumes the id, the screen finishes and the model never sees it. In
            // both branches the superclass still receives the item.
            finish();
        } else {
            model.executeAction(menuId, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        initMenu(R.menu.ad_detail_menu, menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }
}
