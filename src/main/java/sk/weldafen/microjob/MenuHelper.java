/*
 * Turns menu selections into activity results and shows the account menu items only when a user id
 * is set.
 */
package sk.weldafen.microjob;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public class MenuHelper {
	/**
	 * Custom result code 2, distinct from Activity.RESULT_OK (-1), RESULT_CANCELED (0) and
	 * RESULT_FIRST_USER (1).
	 */
	public static int RESULT_GOTO_PAGE = 2;
	public static String GOTO_PAGE="GOTO_PAGE";
	
	
    public static boolean consumeMenuAction(int menuId,Activity activity)
    {
    	boolean retVal = false;
    	Intent data = new Intent();
        switch (menuId){
        // Home cancels with no data, while each listed page id returns RESULT_GOTO_PAGE with that
        // id under GOTO_PAGE.
        case android.R.id.home:
        	activity.setResult(Activity.RESULT_CANCELED);
        	retVal = true;
            break;
        case R.id.tab_ads:
        case R.id.tab_new:
        case R.id.tab_categories:
        case R.id.tab_favourite:
        case R.id.tab_agents:
        case R.id.action_info:
        case R.id.action_settings:
        case R.id.tab_user_account:
        case R.id.tab_user_logout:
        	data.putExtra(GOTO_PAGE, menuId);
        	activity.setResult(RESULT_GOTO_PAGE,data);
        	retVal = true;
            break;
        // Other ids set no result and return false.
        default:
        	break;
        }
    	return retVal;
    }
    
    public static void showHideAccountMenu(Menu menu){
	   if(menu!=null)
	     {
	       // tab_user_account  tab_user_logout
	       for (int i = menu.size(); i > 0 ; i--)
	       {
		      // Walks from last to first; i-1 turns the count into a 0-based index.
		      MenuItem item = menu.getItem(i-1);
              // Both account items follow one rule: shown only while AppData.UserId is positive.
              if(item.getItemId()==R.id.tab_user_account){
            	 // visible, if user is logged in
            	 item.setVisible(AppData.UserId>0);
              }
              if(item.getItemId()==R.id.tab_user_logout){
            	 // visible, if user is logged in
            	 item.setVisible(AppData.UserId>0);
              }
	       }
	     }    	    	
    }
}
