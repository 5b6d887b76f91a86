/*
 * Drives a password request screen: the entered email is checked for being non-empty and sent to
 * the server while a loading dialog is shown. The email field starts out filled from
 * AppData.LastUserName. The proxy listener closes the dialog and picks a message from the reply.
 * The confirmation and unknown-email replies close the screen with RESULT_GOTO_PAGE once the
 * dialog is dismissed, while other failures leave it open. init must run first, because the click
 * handling and validation use the controls it finds.
 */
package sk.weldafen.microjob.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import java.util.UUID;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.HttpHelper;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.MenuHelper;
import sk.weldafen.microjob.R;
import sk.weldafen.microjob.storage.MicroJobProxy;

public class PasswordModel extends ModelBase
{
    // form controls    
    public EditText loginActivityEmail;
    /**
     * Registered with attachOnClickAction; its view id is the case that executeAction turns into
     * sendPassword.
     */
    public Button passwordActivitySend;
    
    // operational data
    private UUID id;
    /**
     * Opened in sendPassword and cancelled and set to null in every branch of the listener.
     */
    private Dialog progress;
    private MicroJobProxy proxy;
    
    public PasswordModel(Activity activity)
    {
        super(activity);
    }
    
    @Override
    public void init(Bundle extras)
    {
        initControls();
        initActions();
    }   
    
    // *** init ***
    private void initActions()
    {
        // Pre-fills the field from AppData.LastUserName; it can still be edited before sending.
        this.loginActivityEmail.setText(AppData.LastUserName);
    }
    
    private void initControls()
    {
        this.loginActivityEmail = (EditText)this.modelActivity.findViewById(R.id.login_activity_email);
        this.passwordActivitySend = (Button)this.modelActivity.findViewById(R.id.password_activity_send);
        this.attachOnClickAction(this.passwordActivitySend);
    }
    
    // *** save activity ***
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    }
    
    // *** menu ***
    @Override
    public void executeAction(int actionId, Object data)
    {
        switch (actionId)
        {
            case R.id.password_activity_send:
            {
                sendPassword();
            }
        }
    }
    
    
    // *** send password ***
    private boolean validate()
    {
        boolean retVal = true;
        
        // Only emptiness is checked; any non-empty text, even without an at sign, is sent as it
        // is.
        if(this.loginActivityEmail.getText().length() == 0)
        {
            this.loginActivityEmail.setError(this.modelActivity.getResources().getString(R.string.login_activity_error_email));
            retVal = false;
        }
        return retVal;
    }
    
    /**
     * Shared by the confirmation and unknown-email dialogs; pressing OK reports RESULT_GOTO_PAGE
     * and closes the screen.
     */
    private DialogInterface.OnClickListener onSave = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            PasswordModel.this.modelActivity.setResult(MenuHelper.RESULT_GOTO_PAGE);
            PasswordModel.this.modelActivity.finish();
        }
    };
    
    /**
     * Cancelling the dialog, e.g. with Back, ends the same way as OK, so the screen never stays
     * open behind it.
     */
    private DialogInterface.OnCancelListener onSaveCancel = new DialogInterface.OnCancelListener()
    {
        @Override
        public void onCancel(DialogInterface dialog)
        {
            PasswordModel.this.modelActivity.setResult(MenuHelper.RESULT_GOTO_PAGE);
            PasswordModel.this.modelActivity.finish();
        }
    };
    
    private void sendPassword()
    {
        if(validate())
        {
            // The proxy must exist before the request goes out, and the dialog is opened before
            // the call so the listener always has one to cancel.
            initProxy();
            this.progress = LoadingDialog.showDialog(this.modelActivity, "sk");
            this.id = this.proxy.SendPasswordAsynch(this.loginActivityEmail.getText().toString());
        }
    }
    
    
    // *** proxy ***
    private void initProxy()
    {
        if(this.proxy == null)
        {
            this.proxy = new MicroJobProxy();
            this.proxy.setProxyAsynchListener(new ProxyAsynchListener() {
                @Override
                public void onLoadCompleted(final String method, final UUID requestId, final int count, final int state, final Object data)
                {
                    // Replies are matched by reference to the id of the latest request; all others
                    // are ignored.
                    if(requestId == PasswordModel.this.id)
                    {
                        if(method.equals("Error"))
                        {
                            PasswordModel.this.progress.cancel();
                            PasswordModel.this.progress = null;
                            PasswordModel.this.proxy.showComminicationError(PasswordModel.this.modelActivity, false);
                        }
                        else if(method.equals("SendPassword") && state == 0)
                        {
                            PasswordModel.this.progress.cancel();
                            PasswordModel.this.progress = null;
                            // State 0 shows the sent confirmation here and state 5 the
                            // unknown-email message below; both then close the screen through
                            // onSave or onSaveCancel.
                            AlertDialog.Builder builder = new AlertDialog.Builder(PasswordModel.this.modelActivity);
                            builder.setMessage(R.string.password_activity_send);
                            builder.setNeutralButton(R.string.btn_ok, PasswordModel.this.onSave);
                            builder.setOnCancelListener(PasswordModel.this.onSaveCancel);
                            builder.show();
                        }
                        else if(method.equals("SendPassword") && state == 5)
                        {
                            PasswordModel.this.progress.cancel();
                            PasswordModel.this.progress = null;
                            AlertDialog.Builder builder = new AlertDialog.Builder(PasswordModel.this.modelActivity);
                            builder.setMessage(R.string.password_activity_email_not_exist);
                            builder.setNeutralButton(R.string.btn_ok, PasswordModel.this.onSave);
                            builder.setOnCancelListener(PasswordModel.this.onSaveCancel);
                            builder.show();
                        }
                        else
                        {
                            PasswordModel.this.progress.cancel();
                            PasswordModel.this.progress = null;
                            AlertDialog.Builder builder = new AlertDialog.Builder(PasswordModel.this.modelActivity);
                            // Any other reply shows an error whose text depends on connectivity:
                            // when online the recovery error, otherwise the internet error. The OK
                            // button has no listener, so the screen stays open for another try.
                            builder.setMessage(HttpHelper.isOnline(PasswordModel.this.modelActivity) ? R.string.password_activity_email_recovery_error : R.string.error_internet);
                            builder.setTitle(R.string.title_error);
                            builder.setNeutralButton(R.string.btn_ok, null);
                            builder.show();
                        }
                    }
                }
            });
        }
    }
}
