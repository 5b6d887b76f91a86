/*
 * Formats distances in metres as short text and opens two SMS dialogs that send an ad's id to a
 * number chosen from AppData. TopAd and ZvyraznitAd share one flow: a two-item list picks the
 * phone number, the AppData message template gets its {ID} placeholder replaced with the ad id,
 * and an SMS composer is launched with the text prefilled. If launching fails, an error dialog
 * appears instead.
 */
package sk.weldafen.microjob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import sk.weldafen.microjob.entity.Ad;

public class Utils {
	@SuppressLint("DefaultLocale")
	public static String FormatDistance(double distance,boolean inBracket){
		String retVal = "";
		if(distance==0.0)
		{
		  retVal = "";
		}
		else if(distance<1.0e3)
		{
		  // Whole metre values drop the decimal: 12.0 gives "12 m", while 12.34 gives "12.3 m".
		  if(Math.floor(distance)==distance){
			 retVal = String.format("%.0f m", distance);  
		  } else {
		     retVal = String.format("%.1f m", distance);
		  }
		}
		else if(distance<1.0e5)
		{
			// From 1 km up to below 100 km one decimal is kept, so 1500 gives "1.5 km"; at 100 km
			// and beyond none is kept, so 250000 gives "250 km".
			retVal = String.format("%.1f km", distance/1.0e3);
		}
		else
		{
		  retVal = String.format("%.0f km", distance/1.0e3);
		}
		
		if (inBracket && retVal.length()>0) retVal = "(" + retVal + ")";
		
		return retVal;
	} 
	
	/** Topovanie inzeratu cez SMS **/
	public static void TopAd(final Ad ad,final Activity context){
		final String[] items = {context.getString(R.string.top_choice_sr), context.getString(R.string.top_choice_cz)};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// The 'which' argument contains the index position
		        // of the selected item
		    	String number;
		    	// The first item picks the SK number and the second picks the CZ number.
		    	if (which==0){
		    	  number = AppData.topSMSPhoneNumberSK;
		    	} else {
			      number = AppData.topSMSPhoneNumberCZ;
		    	}
		    	String msg = AppData.topSMSText;
			  	msg = msg.replace("{ID}", String.valueOf(ad.getAdId()));
			  	// ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to that number,
			  	// and sms_body prefills its text.
			  	Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+number));
		    	smsIntent.putExtra("sms_body",msg);
		    	
		        // Any exception from starting the activity, such as no app handling smsto:, is
		        // shown as an error dialog instead of crashing.
		        try {
		        	context.startActivity(smsIntent);         
		        } 
		        catch (Exception e) {
		  		   AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
		  		   builder2.setMessage(R.string.sms_error);
		  		   builder2.setTitle(R.string.title_error);
		  		   builder2.setNeutralButton(R.string.btn_ok, null);
		  		   builder2.show();
		        }
		    }
		});

		// Cancel needs no action, because the dialog dismisses itself when a button is clicked.
		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                 // Do nothing
               }
            });

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/** Zvyraznenie inzeratu **/
	public static void ZvyraznitAd(final Ad ad,final Activity context){
		// Same flow as TopAd, but it reads the zvyr choice strings, phone numbers and message
		// template from AppData.
		final String[] items = {context.getString(R.string.zvyr_choice_sr), context.getString(R.string.zvyr_choice_cz)};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// The 'which' argument contains the index position
		        // of the selected item
		    	String number;
		    	if (which==0){
		    	  number = AppData.zvyrSMSPhoneNumberSK;
		    	} else {
			      number = AppData.zvyrSMSPhoneNumberCZ;
		    	}
		    	String msg = AppData.zvyrSMSText;
			  	msg = msg.replace("{ID}", String.valueOf(ad.getAdId()));
			  	Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+number));
		    	smsIntent.putExtra("sms_body",msg);
		    	
		        try {
		        	context.startActivity(smsIntent);         
		        } 
		        catch (Exception e) {
		  		   AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
		  		   builder2.setMessage(R.string.sms_error);
		  		   builder2.setTitle(R.string.title_error);
		  		   builder2.setNeutralButton(R.string.btn_ok, null);
		  		   builder2.show();
		        }
		    }
		});

		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                // Do nothing
              }
        });

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	

}
