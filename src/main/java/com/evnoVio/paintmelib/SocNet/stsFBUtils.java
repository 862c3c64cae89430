/*
 * Posts a bitmap with a text caption to the Facebook Graph API's me/photos edge through the
 * Session-based Facebook SDK. A caller hands the data to RequestPostDatas, which stores it in
 * ImageToPost and MessageToPost and then either starts a read login or goes to performPublish.
 * When publish_actions is missing, a publish-permission request is made, and the session
 * callback's OPENED and OPENED_TOKEN_UPDATED cases call postPhoto once the session settles.
 * postPhoto builds the request with UploadPhotoMessage and runs it asynchronously behind a
 * progress dialog. On completion it clears the pending data on success and reports FB_FINISH to
 * the finish listener. The owning activity must forward onActivityResult and its lifecycle calls
 * so the UiLifecycleHelper can complete login and permission flows.
 */
package com.evnoVio.paintmelib.SocNet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.evnoVio.paintmelib.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The pending image and message stay set until a post succeeds, a session callback reports an
 * exception, or RequestPostDatas replaces them.
 */
public class stsFBUtils {

	//Spinner while photo posting
	private ProgressDialog mSpinner;

	
	/**
	 * Filled lazily from getOrCreateActiveSession by hasPublishPermission,
	 * RequestPublishPermission, performPublish and RequestPostDatas; it stays null if no session
	 * could be created.
	 */
	Session session;
	
	boolean pendingRequest;
	/**
	 * Key under which onSaveInstanceState stores pendingRequest and onRestoreInstanceState reads
	 * it back.
	 */
	static final String PENDING_REQUEST_BUNDLE_KEY = "com.stsFBUtils:PendingRequest";
	
	/**
	 * Bundle key and Graph path used by UploadPhotoMessage: the image goes under picture, and the
	 * POST targets the current user's photos.
	 */
	static String PICTURE_PARAM = "picture";
	static String MY_PHOTOS = "me/photos";
	
	//Request access rights
	String[] permission = {"publish_actions"};
	
	//This bolean is true if login to dialogbox present
	boolean bDlgLoged;
	
	/**
	 * Shared by the UiLifecycleHelper and by each open request from GetOpenRequest, so login and
	 * permission state changes all end in SessionStatusCallback.call.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

    //Data to be posted
    Bitmap ImageToPost = null;
    /**
     * postPhoto returns at once when both this and ImageToPost are null, so clearing both after a
     * successful upload stops a later OPENED or OPENED_TOKEN_UPDATED callback from posting again.
     */
    String MessageToPost = null; 
    
	//Activity for all
	Activity activity;
	/**
	 * Creates or reuses the active session before the UiLifecycleHelper is built and given
	 * savedInstanceState, which may be null on a first launch.
	 */
	public stsFBUtils(Activity inActivity,  
					   Bundle savedInstanceState, String inAppID,
					   stsSocPanel.onFinishPosting inFinishListner)
	{
		// Must be assigned first, because getOrCreateActiveSession reads the application context
		// from it.
		activity = inActivity;
		
		//Run when post finish (in any result)
		FinishListner = inFinishListner;
		
		//Init Variables for facebook
		getOrCreateActiveSession();				
		uiHelper = new UiLifecycleHelper(activity, statusCallback);
		uiHelper.onCreate(savedInstanceState);		
	}

	Toast toast;
	private UiLifecycleHelper uiHelper;
	
	private void GenHashKey()
	{
		// Compute the key hash of the package signatures
		try {
		    PackageInfo info = activity.getPackageManager().getPackageInfo(
		                    "com.facebook.samples.hellofacebook", 
		                    PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		    }
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}
	
    private interface GraphObjectWithId extends GraphObject {
        String getId();
    }
    

	
    /**
     * Shows a modal alert titled ERROR! with the request error's text; with a null error it does
     * nothing.
     */
    private void showPublishResult(String message, GraphObject result, FacebookRequestError error) 
    {
        if (error != null) 
        {
            String title = "ERROR!";
            String alertMessage = error.getErrorMessage();
            new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(alertMessage)
            .setPositiveButton("ok", null)
            .show();     	
        }
    }	
	   
    /**
     * Builds but does not send a POST to me/photos that carries the bitmap as a parcelable and the
     * text under message; the caller runs it, as postPhoto does with executeAsync. Bundle(1) is
     * only a capacity hint, so both entries still fit.
     */
    public static Request UploadPhotoMessage(Session session, Bitmap image, String inText, Request.Callback callback) 
    {
    	//Forming data to post
    	
    	Bundle parameters = new Bundle(1);
    	
		parameters.putParcelable(PICTURE_PARAM, image);    	    	
    	
		parameters.putString("message", inText);

		Request request = new Request(session, MY_PHOTOS, parameters, HttpMethod.POST, callback);
        return request;
    }	

    //Call back, will be done after posting done
    stsSocPanel.onFinishPosting FinishListner;

    /**
     * Needs an open session with publish_actions. If the permission is still missing after asking
     * for it, nothing is sent here, and the callback's OPENED_TOKEN_UPDATED case calls postPhoto
     * again once the request finishes.
     */
    private void postPhoto()
    {        		
		     
    	try
    	{
    		// Nothing is pending, for example on a repeated OPENED callback after a successful
    		// post cleared both fields.
    		if((ImageToPost == null) && (MessageToPost == null)) return;
        	
    		//Check for publish rights
    		if (!hasPublishPermission()) RequestPublishPermission();
    		
    	    if ( hasPublishPermission() ) 
    	    {
    	    	//Show Spinner	
    	    	ShowSpinner();
    	    	
                // Uses the active session rather than the cached session field, so a session that
                // replaced the active one after the field was filled is the one that posts.
                Request request = UploadPhotoMessage( getOrCreateActiveSession(), ImageToPost, MessageToPost, new Request.Callback() 
                {
                    @Override
                    public void onCompleted(Response response) 
                    {        
                    	try
                    	{
	                    	FacebookRequestError fbr = response.getError();
	                    	// On error the pending image and message are kept, so a later OPENED
	                    	// or OPENED_TOKEN_UPDATED callback retries the same post.
	                    	if (fbr != null)
	                    	{
	        					ShowToast("postPhoto->onCompleted ERROR="  + fbr.getErrorMessage() + " | " + fbr.getSubErrorCode());				
	                    	}
	                    	
	                    	if (fbr == null) 
	                        {        
		                    	//Nulled after sucess posting
		                		ImageToPost = null;
		                		MessageToPost = null;	    	                				      
		                		ShowToast(activity.getString(R.string.succes_upload_fb));
	                        }
            			}
            			finally
            			{
                    		// Runs for both outcomes, so the spinner is dismissed and the listener
                    		// hears FB_FINISH even if showing a toast throws.
                    		CloseSpinner();
                    		
                    		if (FinishListner != null)
                    		{
                    			FinishListner.PostingFinish(stsSocPanel.FB_FINISH);
                    		}
                    	}
                    }
                });
                
                // Returns at once; onCompleted runs when the response arrives, and the spinner
                // stays up until then.
                request.executeAsync();
            }                     
    	}
    	catch(Exception e)
    	{    		
    		if(e != null)
    		{
    			ShowToast("postPhoto ERROR=" + e.getMessage());
    		}    		
    	}    	    
    }
    
    //Check for permission
    private boolean hasPublishPermission() 
    {
    	// The field is filled here only when empty. Login replaces a closed session; any other
    	// replacement of the active session does not update it.
    	if (session == null) session = getOrCreateActiveSession();    	
        // True only when the cached session lists publish_actions among its granted permissions.
        return session != null && session.getPermissions().contains("publish_actions");
    }

    /**
     * Reuses the process-wide active session while it exists and is not closed. A missing or
     * closed one is replaced by a new session built with the application id returned by
     * VozmiLicoKnigu. If building fails, the error is toasted and whatever getActiveSession then
     * returns is passed back, which can be null or the closed session.
     */
    private Session getOrCreateActiveSession() 
    {
    	try
    	{
	    	if((getActiveSession() == null ) || (getActiveSession().isClosed()))
	    	{
		    	Session session = new Session.Builder((activity.getApplicationContext())).setApplicationId(new stsSixtyFour().VozmiLicoKnigu()).build();						
				Session.setActiveSession(session);    		
	    	}
    	}
    	catch(Exception e)
    	{
    		if(e != null)
    		{
    			ShowToast("getOrCreateActiveSession ERROR=" + e.getMessage());
    		}    		
    	}    	
    	
	    return getActiveSession();
    } 

    public Session getActiveSession() 
    {
        return Session.getActiveSession();
    } 
	
    /**
     * Acts only on an opened session, so calling it before login does nothing. SUPPRESS_SSO keeps
     * the SDK from using single sign-on, and the result comes back through onActivityResult to
     * statusCallback.
     */
    void RequestPublishPermission()
    {
	    try
    	{
	        if (session == null) session = getOrCreateActiveSession();        
	        if (session != null && session.isOpened()) 
	        {
	            session.requestNewPublishPermissions(
	                    new Session.NewPermissionsRequest(activity, permission)
	                    .setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO));		
	        }    		
    	}
    	catch(Exception e)
    	{
    		if(e != null)
    		{
    			ShowToast("RequestPublishPermission ERROR=" + e.getMessage());
    		}    		
    	}    	
    }
	
    /**
     * Either posts right away or asks for the permission; in the second case postPhoto is reached
     * only later, from the OPENED_TOKEN_UPDATED callback.
     */
    private void performPublish() 
    {	
    	try
    	{
	        if (session == null) session = getOrCreateActiveSession();        
        	if (session != null)
	        {		        	
	        	if(hasPublishPermission()) { postPhoto(); } 
	        	else  							  { RequestPublishPermission();   }
	        }
    	}
    	catch(Exception e)
    	{
    		if(e != null)
    		{
    			ShowToast("performPublish ERROR=" + e.getMessage());
    		}    		
    	}
    }
	
    /**
     * Public entry point. If no session can be obtained, the data is dropped without calling the
     * finish listener. Otherwise the data is stored before branching, so the login path can post
     * it from the OPENED callback; a second call before the first finishes overwrites the pending
     * image and text.
     */
    public void RequestPostDatas(Bitmap image, String inText)
    {
    	try
    	{
	        if (session == null) session = getOrCreateActiveSession();    	    
	    	if (session == null) return;
	    	
	    	bDlgLoged = false;			    	
	    	ImageToPost = image;
	    	MessageToPost = inText;
	    	
	        if (!session.isOpened()) 				{ Login();  }
	        else if (session.isOpened()) 	{ performPublish(); }     		
    	}
    	catch(Exception e)
    	{
    		if(e != null)
    		{
    			ShowToast("RequestPostDatas ERROR=" + e.getMessage());
    		}    		
    	}
    }
    
	
	/**
	 * Ties the read login to this activity and routes its state changes to statusCallback, with
	 * the same SUPPRESS_SSO behaviour as the permission request.
	 */
	private Session.OpenRequest GetOpenRequest()
	{
	    Session.OpenRequest rq = new Session.OpenRequest(activity); //<-- this could be either an Activity or a Fragment!
	    
	    rq.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
	    rq.setCallback(statusCallback);
	    return rq;
	}
	
	
	//Force Login to Facebook >> if session != UNKNOWN
	private void Login()
	{		
		// Without a cached session there is nothing to log in; RequestPostDatas has already
		// returned in that case.
		if (session == null) return;
		
		// A closed session is replaced by a new active one first. An open session is not reopened
		// here. Only a session that is not yet opened starts a read login, and its state changes
		// arrive in statusCallback.
		if (session.isClosed()) session = getOrCreateActiveSession();
		if (session.isOpened() || session.isClosed())
		{
			getOrCreateActiveSession();
			
		}			
		else
		{				
			//Force open the session for read
			session.openForRead(GetOpenRequest());
		}    			
	} 
	
	
    /**
     * Receives login and permission results. With no exception, OPENED after a login and
     * OPENED_TOKEN_UPDATED after new permissions both call postPhoto, which checks permission and
     * pending data itself.
     */
    private class SessionStatusCallback implements Session.StatusCallback 
    {
        @Override
        public void call(Session session, SessionState state, Exception exception) 

        {
            // Respond to session state changes
            if (exception != null) 
            {
                if (exception instanceof FacebookOperationCanceledException) 
                {
                	SessionState.OPENED_TOKEN_UPDATED.equals(state);
                }
                // A cancelled or failed login or permission request ends a pending post instead
                // of asking again. An earlier share's instance has no image: CreateFB took it.
                if (ImageToPost != null)
                {
                	ImageToPost = null;
                	MessageToPost = null;
                	if (FinishListner != null) FinishListner.PostingFinish(stsSocPanel.FB_FINISH);
                }
                // Keeps a state that arrives with an exception from reaching the switch and
                // posting.
                return;
            }
        	
        	
        	switch (state) 
        	{
                case OPENING:                			                
                		bDlgLoged = true;
                    break;
                case OPENED:                		                
                		postPhoto();
                	break;
                case OPENED_TOKEN_UPDATED:                		                
                		postPhoto();
                	break;   
                	
                case CLOSED:
                    break;
                default:
                	break;
         }              
        }
    }	
    
    //Pass calls todialogs from activity    
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	
    	try
    	{
	        // Must be forwarded from the owning activity; the helper passes the result on to the
	        // active session, and dialogCallback receives results of Facebook dialogs.
	        uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    	}
    	catch(Exception e)
    	{
    		if(e != null)
    		{
    			ShowToast("onActivityResult ERROR=" + e.getMessage());
    		}    		
    	}        	   
    }

    /**
     * Only errors are shown, as a toast; completion needs no action because posting goes through
     * the Graph request in postPhoto.
     */
    @SuppressWarnings("deprecation")
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() 
    {
        @SuppressWarnings("deprecation")
		@Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) 
        {
			ShowToast("dialogCallback ERROR=" + error.getMessage());				
        }

        @SuppressWarnings("deprecation")
		@Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) 
        {            
        }
    };            
    
    //onResume
    protected void onResume() 
    {
    	// Each lifecycle method must be called from the matching activity callback so the helper
    	// keeps the active session in step with the activity.
    	uiHelper.onResume();
    }
    
    //onPause
    public void onPause() 
    {
        uiHelper.onPause();
    }    
    
    //onDestroy
    public void onDestroy() 
    {
    	uiHelper.onDestroy();
    }
        
    //onSaveInstanceState
    protected void onSaveInstanceState(Bundle outState) 
    {
    	uiHelper.onSaveInstanceState(outState);
    	// Stored in the same bundle as the helper's state; onRestoreInstanceState reads it back.
    	outState.putBoolean(PENDING_REQUEST_BUNDLE_KEY, pendingRequest);
    }
    
    //onRestoreInstanceState
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
        // The current value is the default, so a bundle without the key leaves pendingRequest
        // unchanged.
        pendingRequest = savedInstanceState.getBoolean(PENDING_REQUEST_BUNDLE_KEY, pendingRequest);
    }
    
    //Facebook dialogs for login, alerts etc
    private final class MyLoginDialogListener implements com.facebook.android.Facebook.DialogListener 
    {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Bundle values) {
            
        }

        @Override
        public void onError(DialogError error) {
            
        }

        @Override
        public void onFacebookError(FacebookError error) {
            
        }
    }

    //Show spinner while processed
    private void ShowSpinner()
    {
    	// Only one spinner exists at a time: a call while mSpinner is set does nothing, and
    	// CloseSpinner nulls the field so the next post builds a fresh dialog.
    	try
    	{
	        //Put spinner while posting
			if (mSpinner == null) {
	            mSpinner = new ProgressDialog(activity);
	            // Window features must be requested before show creates the dialog's content.
	            mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            mSpinner.setIndeterminate(false);
	            // Not cancelable, so it stays until the request callback's finally block calls
	            // CloseSpinner.
	            mSpinner.setCancelable(false);
	            mSpinner.setMessage(activity.getString(R.string.spin_message_fb));
	            
	            mSpinner.show();
	         }  		
    	}
    	catch(Exception e)
    	{
    		if(e != null)
    		{
    			ShowToast("ShowSpinner ERROR=" + e.getMessage());
    		}    		
    	}  
    }
    
    //Finsh spinner 
    private void CloseSpinner()
    {
    	try
    	{
			if (mSpinner != null) 
			{
	            mSpinner.dismiss();
	            mSpinner = null;
	        }    		
    	}
    	catch(Exception e)
    	{
    		if(e != null)
    		{
    			ShowToast("CloseSpinner ERROR=" + e.getMessage());
    		}    		
    	} 	

    }
    
    /**
     * Error paths across the class report through here; an exception while showing the toast is
     * swallowed, so reporting cannot throw again.
     */
    private void ShowToast(String inMessage)
    {   	
    	try
    	{
    		toast = Toast.makeText(activity, (CharSequence)inMessage, Toast.LENGTH_SHORT );
        	toast.show();
    	}
    	catch(Exception e)
    	{
    		
    	}
    }
}
