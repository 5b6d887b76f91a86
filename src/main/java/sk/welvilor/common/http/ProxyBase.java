/*
 * Runs a remote call on a background thread and reports its result to a listener on the UI thread.
 * executeProxyMethod starts a new AsyncTask and at once returns a random request id. The task
 * calls executeProxyMethodAsynch, which subclasses override, then passes the result to the
 * listener together with that id. The base executeProxyMethodAsynch returns null, which is
 * reported as an error. showComminicationError shows an error dialog whose message depends on
 * connectivity.
 */
package sk.welvilor.common.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import java.util.UUID;

import sk.welvilor.common.R;

public class ProxyBase {
	
	/**
	 * The listener is read when each task finishes, so replacing it while a call is running
	 * redirects that call's result.
	 */
	private ProxyAsynchListener listener; 
	private Activity dialogActivity;

	/**
	 *  Asynchronne volanie vzdialenej metody
	 * Vysledok vracia asynchronny listener 
	 */
	public UUID executeProxyMethod(String methodName, Object... params)
	{		
		// An AsyncTask can run only once, so each call creates a new one.
		RunAsynchTask runAsynchTask = new RunAsynchTask();
		return runAsynchTask.executeMethod(methodName, params);
	}   
	
	/**
	 * Runs on the background thread; a thrown exception or a null return is reported to the
	 * listener as an error.
	 */
	protected ProxyRetVal executeProxyMethodAsynch(String methodName, UUID requestId, Object... params) throws Exception
	{
		return null;
	}
	
	/**
	 *  Nastavenie asynchronneho listenera
	 */
	public void setProxyAsynchListener(ProxyAsynchListener proxyListener)
	{
		this.listener = proxyListener;
	}   
	
	/*
	 * Zobrazi dialogove okno s chybou
	 * Vstupny parameter je aktivita
	 */
	public void showComminicationError(Activity activity, boolean finishOnClose)
	{
		// The click and key handlers read this field when they fire, so a later call to this
		// method changes which activity they finish.
		dialogActivity = activity;
		AlertDialog.Builder alert = new AlertDialog.Builder(dialogActivity);
		alert.setMessage((HttpHelper.isOnline(activity)) ? R.string.error_communication : R.string.error_internet);
		alert.setTitle(R.string.title_error);
		if(finishOnClose)
		{
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
	
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back finishes the activity and dismisses the dialog; any other key is left
					// to default handling.
					if (keyCode == KeyEvent.KEYCODE_BACK) { 					       
						dialogActivity.finish();
						dialog.dismiss();
						return true;
				    } 
				    return false; 
					
				}
				
			});
			alert.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogActivity.finish();				
				}
				
			});
		} else
		{
			alert.setNeutralButton(R.string.btn_ok, null);
		}
		alert.show();
	} 
	
	

	   private class RunAsynchTask extends AsyncTask<Object, Integer, Void> 
	   {	   
		   private String _methodName;
		   private ProxyRetVal _retVal;
		   private UUID _requestId;
		   
		   public UUID executeMethod(String methodName, Object... params)
		   {
			   // The id is set before execute so the background call and the returned value share
			   // it.
			   _requestId = UUID.randomUUID();		   
			   this._methodName = methodName;
			   this.execute(params);
			   return _requestId;
		   }
		   
	       @Override
	       protected void onProgressUpdate(Integer... p) 
	       {

	       }

	       @Override
	       protected void onPostExecute(Void result) 
	       {		 		
	    	   if(listener != null)
	    	   {
	    		   if(_retVal != null && !_retVal.isError) {
	    			   listener.onLoadCompleted(_methodName, _requestId, _retVal.count, _retVal.state, _retVal.data);	    		  
	    		   } else {
	    			   // In the error case the listener gets "Error" as the method name, 0 for
	    			   // count and state, and the original method name as data; the exception text
	    			   // in _retVal.data is not passed on.
	    			   listener.onLoadCompleted("Error", _requestId, 0, 0, _methodName);	
	    		   }
	    	   }
	       }

			@Override
			protected Void doInBackground(Object... params) {
				try
				{
					_retVal = executeProxyMethodAsynch(_methodName, _requestId, params);	
				} catch (Exception ex)
				{
					// An exception is turned into an error result so onPostExecute always has a
					// value to report.
					_retVal = new ProxyRetVal();
					_retVal.isError = true;
					_retVal.data = ex.toString();
					Log.e("RunAsynchTask", Log.getStackTraceString(ex));
				}
				return null;
			}	   
		    
	   }
}
