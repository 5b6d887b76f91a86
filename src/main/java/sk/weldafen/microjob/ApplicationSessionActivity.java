/*
 * Base activity that ties a background service to the app's visible life. Every create or start
 * sends a start request for ServisLocalizationService. A stop or destroy stops that service only
 * when ApplicationHelper reports that the whole app is leaving the foreground, so moving between
 * these activities keeps it running. It also keeps the options menu so that the account items can
 * be shown or hidden again later.
 */
package sk.weldafen.microjob;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;

import sk.welvilor.common.ApplicationHelper;

public class ApplicationSessionActivity extends ActionBarActivity {

	protected Menu _menu;
	
	public ApplicationSessionActivity() {
		super();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A repeated startService call is harmless, because Android keeps one running service
        // instance and only delivers another start request.
        applicationStart();
        
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	applicationStart();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	// Without this check, stopping one activity while opening another would stop the service
    	// the new activity needs.
    	if (ApplicationHelper.isApplicationGoingToBackground(this)) {
    		applicationStop();
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (ApplicationHelper.isApplicationGoingToBackground(this)) {
    		applicationStop();
    	} 	
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
		
	private void applicationStart() {
		startService(new Intent(this, ServisLocalizationService.class));
		Log.d("SESSION", "application start");
	}

   public void applicationStop() {
    	stopService(new Intent(this, ServisLocalizationService.class));
	   Log.d("SESSION", "application stop");
	}
    
    /**
     * A resMenuId of 0 skips inflation but still stores the menu, so showHideAccountMenu can act
     * on a menu that was filled in elsewhere.
     */
    public void initMenu(int resMenuId, Menu menu) {
		if (resMenuId != 0) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(resMenuId, menu);
		}
		_menu = menu;
		MenuHelper.showHideAccountMenu(_menu);
	}
	
	public void showHideAccountMenu() {
		MenuHelper.showHideAccountMenu(_menu);
	}
}
