/*
 * Hosts the login screen and forwards its work to a LoginModel built in onCreate from the intent
 * extras. Clicks, and menu items that MenuHelper does not consume, become model actions with null
 * data. Saved state goes through the model. Results of screens started from here are routed by
 * result code, and results that are neither a page jump nor OK, such as a cancel, are dropped.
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
import sk.weldafen.microjob.model.LoginModel;

/**
 * Login screen. A page jump from the password screen and an OK result from registration reach
 * it through onActivityResult.
 */
public class LoginActivity extends ApplicationSessionActivity implements View.OnClickListener
{
    private LoginModel model;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        model = new LoginModel(this);
        model.init(getIntent().getExtras());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only after onCreate, so the model already exists here.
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
        // A page-jump result goes back to the caller and closes this screen. An OK result goes to
        // the model under its request code.
        if (resultCode == MenuHelper.RESULT_GOTO_PAGE)
        {
            // The incoming data is passed on unchanged, so the screen that opened login receives
            // the same extras.
            setResult(resultCode, data);
            finish();
        }
        else if(resultCode == RESULT_OK) {
            model.executeAction(requestCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int menuId = item.getItemId();
        // When MenuHelper consumes the item, this screen closes instead of passing the item to the
        // model.
        if (MenuHelper.consumeMenuAction(menuId, this)) {
            finish();
        } else {
            model.executeAction(menuId, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items' ids reach onOptionsItemSelected, and from there the model, unless MenuHelper
        // consumes them.
        getMenuInflater().inflate(R.menu.login_menu, menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }
}
