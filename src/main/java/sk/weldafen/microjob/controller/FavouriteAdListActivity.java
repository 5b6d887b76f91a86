/*
 * Shows favourite ads by reusing AdListModel with its isFavourite flag set, so one model class
 * serves both this screen and the plain ad list. The model is created and configured in onCreate,
 * resumed after the superclass, and given clicks and options items by id. Page-jump results go
 * back to the caller before this screen finishes. Other results reach the model under their
 * request code when they are OK, or whenever they come from the ad detail screen. Unlike the plain
 * ad list, the action bar title is not rebuilt from SearchData.
 */
package sk.weldafen.microjob.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.AppCodes;
import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.AdListModel;

public class FavouriteAdListActivity extends ApplicationSessionActivity implements View.OnClickListener
{
    private AdListModel model;
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_ad_list);
        model = new AdListModel(this);
        // isFavourite is set before init, so it is already in effect while init reads the extras.
        model.isFavourite = true;
        model.init(getIntent().getExtras());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        model.onResume();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
    {
        if (resultCode == MenuHelper.RESULT_GOTO_PAGE)
        {
            setResult(resultCode, resultIntent);
            finish();
        }
        else if(resultCode == RESULT_OK || requestCode == AppCodes.ID_ACTION_AD_DETAIL) {
            model.executeAction(requestCode, resultIntent);
        }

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
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ad_list_favourite_menu, menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

}
