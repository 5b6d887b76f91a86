/*
 * Lists ads and hands its state, clicks, menu choices and child-screen results to an AdListModel
 * created in onCreate from the intent extras. The action bar takes its text from the static
 * SearchData fields. The city name is the title. The subtitle is the search text, else the
 * category name, else a fixed work-type string. A child screen's result either passes a page jump
 * on to the caller by finishing with the same result, or, when OK, goes to the model under its
 * request code. The title is rebuilt when the menu is created and after a search or detail screen
 * returns OK.
 */
package sk.weldafen.microjob.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.AppCodes;
import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.SearchData;
import sk.weldafen.microjob.model.AdListModel;

public class AdListActivity extends ApplicationSessionActivity implements View.OnClickListener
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
        setContentView(R.layout.activity_ad_list);
        model = new AdListModel(this);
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
        // The account menu is refreshed for every returned result, whatever its code, before the
        // code is checked.
        showHideAccountMenu();
        if (resultCode == MenuHelper.RESULT_GOTO_PAGE)
        {
            // A page-jump result is handed back unchanged to the screen that started this one, and
            // this screen finishes, so the jump keeps moving toward the caller.
            setResult(resultCode, resultIntent);
            finish();
        }
        else if(resultCode == RESULT_OK) {
            // The search and detail request codes refresh the title from SearchData before the
            // model handles the result. Other OK results go only to the model. Results that are
            // not OK and not page jumps are ignored.
            if(requestCode == AppCodes.ID_ACTION_SEARCH || requestCode == AppCodes.ID_ACTION_AD_DETAIL) {
                refresActionBar();
            }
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
        initMenu(R.menu.ad_list_menu, menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        refresActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    private void refresActionBar() {
        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            // Null and empty are treated alike. For example, CityName "" with SearchText "x" gives
            // the app name as the title and "x" as the subtitle.
            if((SearchData.CityName != null) && (SearchData.CityName.length() > 0)) {
                ab.setTitle(SearchData.CityName);
            } else {
                ab.setTitle(R.string.app_name);
            }
            // Search text takes priority over category. With both set, only the search text shows.
            // With neither set, the home_work_type string is used.
            if((SearchData.SearchText != null) && (SearchData.SearchText.length() > 0)) {
                ab.setSubtitle(SearchData.SearchText);
            } else if((SearchData.CategoryName != null) && (SearchData.CategoryName.length() > 0)) {
                ab.setSubtitle(SearchData.CategoryName);
            } else {
                ab.setSubtitle(getResources().getString(R.string.home_work_type));
            }
        }
    }

}
