/*
 * Posts a status with an attached bitmap to Twitter through twitter4j, and runs the OAuth login
 * activity when no access token is stored. The tokens live in a shared preferences file under
 * "oauth_token" and "oauth_token_secret"; the login activity writes them and EraseSavedTokens
 * clears them. PostTwit keeps the text in PendingMessage, starts the login if needed, and posts at
 * once when tokens exist. After a login, the text is posted either by the handler this class
 * registers in stsHandlers or by onActivityResult, which the host activity has to forward here.
 * The upload runs in updateTwitterStatus, which needs SetPostBitmap first, shows a progress dialog
 * and reports TW_FINISH to FinishListner.
 */
package com.evnoVio.paintmelib.SocNet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evnoVio.paintmelib.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

public class stsTWUtils {

	   /**
	    * Static, so every instance shares one reference, and each constructor call assigns it
	    * again.
	    */
	   private static SharedPreferences mSharedPreferences;
	    
	   Context context;
	   Activity activity;
	   stsSixtyFour sf;
	   boolean bFirstStart = true;
	   private Bitmap PostBMP;
	   /**
	    * Holds text waiting for a login to finish; null means nothing is pending.
	    */
	   private String PendingMessage;
	   private stsSocPanel.onFinishPosting FinishListner;
	   
	   public stsTWUtils(Activity act, Context cont, stsSocPanel.onFinishPosting inFinishListner) {
		   context = cont;
		   activity = act;
		   sf = new stsSixtyFour();
		   FinishListner = inFinishListner;   
		
		   // Uses the same preferences file name as stsTWPrepareRequestTokenActivity, so this
		   // class sees the tokens that activity saves.
		   mSharedPreferences = context.getSharedPreferences(context.getString(R.string.stsTWPref), 0);
		   // для принятия от основного окна входа в твитер
           stsHandlers.SetInstanceHndLogin(new Handler() {
      			// Сообщение пришло
      			public void handleMessage(Message msg) {      	 		   
					// GetResultFinish in the login activity sends a Boolean here. Posting happens
					// only on true, and only while a message still waits for the login.
					Boolean IsLogin = (Boolean) msg.obj;        				
					if (IsLogin && PendingMessage != null) {
						PostTwit(PendingMessage);
					}  								
                } 	
           });		   
	   }
	   
	   public void SetFinishListner(stsSocPanel.onFinishPosting inFinishListner) {
		   FinishListner = inFinishListner;   
	   }
	   
	   /**
	    * Each call starts a new task with the text as args[0]; the bitmap comes from PostBMP, not
	    * from the arguments.
	    */
	   public void UpdatestatusTwit(String Message) {
		   new updateTwitterStatus().execute(Message);
	   }

	   public void PostTwit(String Message) {

		   	// LoginTW only starts an activity and returns at once. On a first login the second
		   	// check below is still false, and PendingMessage is posted later by whichever of the
		   	// login handler and onActivityResult comes first.
		   	PendingMessage = Message;
		   	if (!IsSavedTokens()) {
		   		LoginTW();		   	
		   	}
		   	
		   	// When the login handler calls this again with tokens now saved, this branch clears
		   	// PendingMessage, so the later onActivityResult call finds nothing and the text is
		   	// posted once.
		   	if (IsSavedTokens()) {
		   		PendingMessage = null;
		   		UpdatestatusTwit(Message);
		   	}			   
	   }
	   
	   /**
	    * Missing keys read as "", and EraseSavedTokens also writes "", so both cases count as not
	    * logged in; both values must be non-empty to return true.
	    */
	   public boolean IsSavedTokens(){  
           String access_token = mSharedPreferences.getString("oauth_token", "");  
           String access_token_secret = mSharedPreferences.getString("oauth_token_secret", "");
           if (access_token.isEmpty() || access_token_secret.isEmpty())
            return false;
           else
            return true;      
       }  
	   
	   /**
		 * Posting the status with the picture to Twitter
		 * */
		class updateTwitterStatus extends AsyncTask<String, String, String> {
			

		    /**
			 * Before starting background thread Show Progress Dialog
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Failures while building the dialog are ignored; pDialog may then stay null,
				// which onPostExecute checks for.
				try {
					pDialog = new ProgressDialog(context);
					pDialog.setMessage(context.getString(R.string.spin_message_tw));
					pDialog.setIndeterminate(false);
					pDialog.setCancelable(false);
					pDialog.show();
				} catch (Exception e) {
					           
				}
				
			}
	
			/**
			 * uploading the picture with the status text
			 * */
			protected String doInBackground(String... args) {
			   // With no bitmap set, the task skips the network and returns null, so onPostExecute
			   // shows the not-uploaded toast.
			   if (PostBMP != null) {
				String status = args[0];
				try
				{  	
					  //ask for access token from last steps token 
					  ConfigurationBuilder builder = new ConfigurationBuilder();
	                  builder.setOAuthConsumerKey(sf.Vozmikluchik());
	                  builder.setOAuthConsumerSecret(sf.VozmiTainu());
		                  
		              String access_token = mSharedPreferences.getString("oauth_token", "");  
		              String access_token_secret = mSharedPreferences.getString("oauth_token_secret", "");  
		              AccessToken accessToken = new AccessToken(access_token, access_token_secret);
		              new TwitterFactory(builder.build()).getInstance(accessToken);
		                  
	     	                  // Appends 14 digits for day, month, year, 12-hour hour, minute and
	     	                  // second, separated from the text by " | ".
	     	                  SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss");
	          	         	  String format = s.format(new Date());
	          	         	  
	          	         	  status = status + " | " + format;
	          	         	  
	          	         	  ByteArrayOutputStream stream = new ByteArrayOutputStream();
		                      // Compresses the whole bitmap at JPEG quality 100 into memory before
		                      // the upload.
		                      PostBMP.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		                      InputStream is = new ByteArrayInputStream(stream.toByteArray());
		                  
	     		              // A second configuration that carries both consumer and access
	     		              // tokens and selects Twitter itself as the media provider for
	     		              // ImageUploadFactory.
	     		              Configuration conf = new ConfigurationBuilder()
		                             .setMediaProvider(MediaProvider.TWITTER.name())
		                             .setOAuthConsumerKey(sf.Vozmikluchik())
		                             .setOAuthConsumerSecret(sf.VozmiTainu())
		                             .setOAuthAccessToken(access_token)
		                             .setOAuthAccessTokenSecret(access_token_secret).build();
	     		            	  
	     		              ImageUploadFactory factory = new ImageUploadFactory(conf);                  
	     		              ImageUpload upload = factory.getInstance(MediaProvider.TWITTER);
	          		          upload.upload(status, is);
	          		          // A non-null return, the status with its timestamp, is what
	          		          // onPostExecute treats as success.
	          		          return status;
					        
				}
				catch (TwitterException te) {
	            } catch (Exception e) {
	            }
			}	
			   // Reached when there is no bitmap or when any exception was swallowed above.
			   return null;
			}
		    
			/**
			 * After completing background task Dismiss the progress dialog
			 * **/
			protected void onPostExecute(String file_url) {
				try {
					// dismiss the dialog
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					
					// updating UI from Background Thread; a null result means nothing was uploaded
					Toast toast = Toast.makeText(activity, file_url != null ? context.getString(R.string.succes_upload_tw) : "updateTwitterStatus ERROR: not uploaded", Toast.LENGTH_SHORT);
					toast.show();
							
					// The listener is told on both success and failure, always with TW_FINISH.
					if (FinishListner != null) {
						FinishListner.PostingFinish(stsSocPanel.TW_FINISH);
					}
				} catch (Exception e) {
					
				}
				
			}
		}
	   
	   /**
	    * Must be called before UpdatestatusTwit; the same bitmap is reused by every later post
	    * until it is replaced.
	    */
	   public void SetPostBitmap(Bitmap inBMP) {
		   
		   PostBMP = inBMP;
	   }
	   
	   /**
	    * Writing empty strings makes IsSavedTokens return false, so the next PostTwit starts a new
	    * login.
	    */
	   public void EraseSavedTokens() {
		   try {
			   SharedPreferences.Editor edit = mSharedPreferences.edit();  
	           edit.putString("oauth_token", "");  
	           edit.putString("oauth_token_secret", "");  
	           edit.commit();
		   } catch (Exception e) {
			   
		   }
	   }
	   
	   /**
	    * Holds the same endpoints and callback scheme that are written out in
	    * stsTWPrepareRequestTokenActivity; the scheme has to match the check in its onNewIntent.
	    */
	   public class Constants {  
		  
		    public static final String REQUEST_URL = "https://api.twitter.com/oauth/request_token";  
		    public static final String ACCESS_URL = "https://api.twitter.com/oauth/access_token";  
		    public static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";  
		  
		    public static final String OAUTH_CALLBACK_SCHEME   = "stspantmetest"; 
		    public static final String OAUTH_CALLBACK_HOST     = "callback";  
		    public static final String OAUTH_CALLBACK_URL      = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;  
		} 
	   
	   ProgressDialog pDialog;
	   Handler hndOnLogin;
 	   /*****************************
 	 	 * логинимся в твитере
 	 	 *****************************/
 	    int ActReqCode = 1265498799;
 	 	public void LoginTW() {
 	 		// идем на активити 
 	 		
 	 		Intent i = new Intent(activity, stsTWPrepareRequestTokenActivity.class);
		    activity.startActivityForResult(i, ActReqCode);
 	 	}
 	 	
 	 	
 		/*****************************
 		 * получаем результат входа и постим
 		 *****************************/   	
 	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
 	        // обрабатываем полученный результат
 	    	if (requestCode == ActReqCode) {
	 	    	  // The login activity always sets RESULT_OK, so this fails only when it closes
	 	    	  // another way, for example by the back button, and then nothing is posted.
	 	    	  if (resultCode == Activity.RESULT_OK) {
		 	    	
				 	  // получаем результат
		 	    	  if (data != null) {
						  boolean IsLogin =  data.getBooleanExtra("result", false);
						  if (IsLogin && PendingMessage != null) {
							// PostTwit checks the tokens again; if the handler path has already
							// posted, PendingMessage is null and this line is not reached.
							PostTwit(PendingMessage);
						  }
		 	    	  }
	 	    		  
    			  }
 	    	}
 	    }
 	   
 		/*****************************
 		 * проверяем вообще вошли или нет
 		 *****************************/
 	    boolean bLogined = false;
 	    /**
 	     * Makes a blocking network call on the calling thread, so it must not run on the main
 	     * thread; any Throwable, including a rejected token, gives false.
 	     */
 	    public boolean IsLogined() {
 	    	
 	    	boolean res = false;
 	    	try {
 	    	      String access_token = mSharedPreferences.getString("oauth_token", "");  
		          String access_token_secret = mSharedPreferences.getString("oauth_token_secret", "");  
		          AccessToken a = new AccessToken(access_token, access_token_secret);
		    	  
		    	  Twitter twitter = new TwitterFactory().getInstance();
		 	      twitter.setOAuthConsumer(sf.Vozmikluchik(), sf.VozmiTainu());
		 	      twitter.setOAuthAccessToken(a);
		
		 	      twitter.getAccountSettings();
		 	      res = true;
 	    	}
			catch (Exception e) {
			} catch (Throwable e) {
			}
 	    	return res;
 	    }
 	    
   	  
	    
	    /*****************************
		 * проверяем, вошли ли в твитер
		 *****************************/

        public class IsLoggedInTask extends AsyncTask<SharedPreferences, Void, Boolean>{  
            
            private SharedPreferences prefs;   
            private String token;  
            private String secret;  
              
            public IsLoggedInTask(SharedPreferences inprefs) {  
                  
            	prefs = inprefs; 
            }  
              
            @Override  
            protected void onPreExecute() {  
                token = prefs.getString("oauth_token", sf.VozmiDostup());  
                secret = prefs.getString("oauth_token_secret", sf.VozmiDostupTainiy());  
            }  
              
            @Override  
            protected Boolean doInBackground(SharedPreferences... params) {  
                  
            	  boolean res = false;
   	    	
   	    	      try {
	    	          String access_token = token;
			          String access_token_secret = secret;
			          AccessToken a = new AccessToken(access_token, access_token_secret);
			    	  
			    	  Twitter twitter = new TwitterFactory().getInstance();
			 	      twitter.setOAuthConsumer(sf.Vozmikluchik(), sf.VozmiTainu());
			 	      twitter.setOAuthAccessToken(a);			 	
			 	      // Success here is the only way the result becomes true; any failure leaves
			 	      // it false.
			 	      twitter.getAccountSettings();
			          
		 	      res = true;
	    	}
				catch (Exception e) {
				} catch (Throwable e) {
				}
   	    	      return res;
            }      
            
            @Override  
            protected void onPostExecute(Boolean result) {  
            	prefs.getString("oauth_token", sf.VozmiDostup()); 
            }      
        }   	     
}
