/*
 * Lists categories through a CategoryListModel built in onCreate from the intent extras. The model
 * resumes after the superclass and takes clicks and options items by id. Results from child
 * screens are used for only two things: the account menu is refreshed for each one, and a
 * page-jump result is passed back to the caller before this screen finishes. Other results, OK
 * included, are not sent to the model.
 */
package sk.weldafen.microjob.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.CategoryListModel;

public class CategoryListActivity extends ApplicationSessionActivity implements View.OnClickListener
{
    private CategoryListModel model;
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catogory_list);
        model = new CategoryListModel(this);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The account menu is refreshed for every returned result, before the code is checked.
        showHideAccountMenu();
        if (resultCode == MenuHelper.RESULT_GOTO_PAGE)
        {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int menuId = item.getItemId();
        if (MenuHelper.consumeMenuAction(menuId, this)) {
            finish();
        } else {
            // Options ids not taken by MenuHelper go to the model. The superclass still sees every
            // item.
            model.executeAction(menuId, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        initMenu(R.menu.category_list_menu, menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }
}
