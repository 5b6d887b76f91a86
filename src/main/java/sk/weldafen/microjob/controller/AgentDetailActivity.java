/*
 * Drives the agent detail screen through an AgentDetailModel created in onCreate from the intent
 * extras. The app language from AppData.Language is applied first, and the item is reloaded after
 * every resume. Clicks and options items go to model.executeAction by id unless MenuHelper
 * consumes the option, which closes the screen. OK results from child screens reach the model
 * under their request code, while page-jump results are passed back to the caller before this
 * screen finishes.
 */
package sk.weldafen.microjob.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import sk.welvilor.common.utils.LanguageHelper;
import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.AgentDetailModel;

public class AgentDetailActivity extends ApplicationSessionActivity implements View.OnClickListener
{
    private AgentDetailModel model;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The language is set before super.onCreate and before the layout is inflated, so both run
        // after the change.
        LanguageHelper.SetLanguage(this, AppData.Language);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_detail);
        model = new AgentDetailModel(this);
        model.init(getIntent().getExtras());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // loadItem runs after super.onResume on every resume, so the data is fetched again each
        // time the screen returns to the foreground.
        model.loadItem();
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
        } else {
            model.executeAction(menuId, null);
        }
        // The superclass still receives the item after either branch, even when this screen has
        // already finished.
        return super.onOptionsItemSelected(item);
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
            model.executeAction(requestCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.agent_new_menu, menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }
}
