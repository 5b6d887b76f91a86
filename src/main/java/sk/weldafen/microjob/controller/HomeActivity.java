/*
 * Runs the home screen through a HomeModel created in onCreate from the intent extras, and acts on
 * the page-jump results that other screens pass back and finish on. Every result clears the
 * ImageWebLoader cache and refreshes the account menu. A page jump then runs the requested action
 * on the model, and other results only clear the model's filters. Back stops the application
 * before the default back handling. A new intent delivered to the running screen goes to
 * initAfterNotification, and onDestroy unregisters the model's message receiver when gcExist is
 * set.
 */
package sk.weldafen.microjob.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import sk.welvilor.common.image.ImageWebLoader;
import sk.weldafen.microjob.AppCodes;
import sk.weldafen.microjob.ApplicationSessionActivity;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.model.HomeModel;

public class HomeActivity extends ApplicationSessionActivity implements View.OnClickListener
{
    private HomeModel model;

    @Override
    public void onBackPressed()
    {
        // applicationStop is called before the default back handling finishes this activity.
        applicationStop();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        model = new HomeModel(this);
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
        // The image cache is cleared on every result, whatever its code, before any other
        // handling.
        ImageWebLoader.getInstance().clearCache();
        showHideAccountMenu();
        // A page-jump result is acted on here, not passed up. Filters are cleared unless the
        // target is ID_ACTION_ADS_LIST_AGENT, which keeps the current filters. A result without
        // the target extra only clears filters.
        if (resultCode == MenuHelper.RESULT_GOTO_PAGE)
        {
            if ((data != null) && (data.hasExtra(MenuHelper.GOTO_PAGE))) {
                // The fallback 0 is not reached, since hasExtra was checked just above.
                int actionId = data.getIntExtra(MenuHelper.GOTO_PAGE, 0);
                if (actionId != AppCodes.ID_ACTION_ADS_LIST_AGENT)
                {
                    model.clearFilters();
                }
                model.executeAction(actionId, data);
            } else {
                model.clearFilters();
            }
        }
        else
        {
            model.clearFilters();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every options id goes to the model. MenuHelper is not consulted here, and this screen
        // does not finish itself on a menu choice.
        model.executeAction(item.getItemId(), null);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        initMenu(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unregistering is guarded by gcExist, because unregistering a receiver that was never
        // registered throws IllegalArgumentException. The flag must be true only when the model
        // registered mHandleMessageReceiver.
        if (model.gcExist) {
            unregisterReceiver(model.mHandleMessageReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only the new intent's extras reach the model. setIntent is not called, so getIntent
        // still returns the intent that first launched this activity.
        model.initAfterNotification(intent.getExtras());
    }
}
