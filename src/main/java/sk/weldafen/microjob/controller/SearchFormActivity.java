/*
 * Hosts the search form over a SearchFormModel that is built in onCreate from the intent extras
 * and keeps its state through the save and restore callbacks. Clicks and most menu items become
 * model actions. The search item is the only path that stores the filters and returns a result,
 * which AdListModel's ID_ACTION_SEARCH case answers with a reload.
 */
package sk.weldafen.microjob.controller;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.SearchFormModel;

/**
 * Search form. Its search item saves the filters into SearchData and answers RESULT_OK; back and
 * up save nothing.
 */
public class SearchFormActivity extends ApplicationSessionActivity implements View.OnClickListener
{
    private SearchFormModel model;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        model = new SearchFormModel(this);
        model.init(getIntent().getExtras());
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
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int menuId = item.getItemId();
        if (MenuHelper.consumeMenuAction(menuId, this)) {
            finish();
        } else if (menuId == R.id.action_search) {
            // The filters are saved before finish, so the caller already sees them when it reloads
            // on the OK result.
            model.saveFilter();
            setResult(RESULT_OK);
            finish();
        } else {
            model.executeAction(menuId, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }
}
