/*
 * Lists agents, with an AgentListModel created in onCreate from the intent extras holding the list
 * state. The model's onResume runs after the superclass on each resume. Clicks and options items
 * reach executeAction by id, and options that MenuHelper consumes close the screen. Any OK result
 * from a child screen reloads the list, whatever its request code, while a page-jump result is
 * passed to the caller before finishing.
 */
package sk.weldafen.microjob.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.AgentListModel;

public class AgentListActivity extends ApplicationSessionActivity implements View.OnClickListener
{
    private AgentListModel model;
    @Override
    public void onBackPressed()
    {
        // Keeps the default back behaviour, which closes this screen.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_list);
        model = new AgentListModel(this);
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
        if (resultCode == MenuHelper.RESULT_GOTO_PAGE)
        {
            setResult(resultCode, data);
            finish();
        }
        else if(resultCode == RESULT_OK) {
            // The request code and the returned data are ignored here. loadItemsInternal(true)
            // runs for every OK result, so the list is rebuilt after any child screen reports
            // success.
            model.loadItemsInternal(true);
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
        // The menu is inflated directly here, not through initMenu as on the ad and category
        // lists.
        inflater.inflate(R.menu.agent_list_menu, menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }
}
