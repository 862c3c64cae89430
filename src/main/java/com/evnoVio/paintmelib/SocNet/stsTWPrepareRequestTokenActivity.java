package com.evnoVio.paintmelib.SocNet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evnoVio.paintmelib.R;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public class stsTWPrepareRequestTokenActivity extends Activity {
	
	final String TAG = "!!!";
            
    private OAuthConsumer consumer;
    private OAuthProvider provider; 
    stsTWOAuthRequestTokenTask retTsk;
    Handler hndOnLogin;
    boolean bLogined = false;
    stsSixtyFour sf;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	  
	    bLogined = false;
	    sf = new stsSixtyFour();
	                
        try
        {
	    // If either constructor throws, the fields stay null; the request-token task then fails
	    // inside its try block and ends the login with false.
	    consumer = new CommonsHttpOAuthConsumer(
	            sf.Vozmikluchik(),
                sf.VozmiTainu());
		    
	    provider = new CommonsHttpOAuthProvider(
	            "https://api.twitter.com/oauth/request_token",  
	            "https://api.twitter.com/oauth/access_token",  
	            "https://api.twitter.com/oauth/authorize"); 
        }
        catch (Exception e) {
        	Toast toast = Toast.makeText(this, "ERROR stsTWPrepareRequestTokenActivity->onCreate :"+ e.getMessage(), Toast.LENGTH_LONG);
        	toast.show();
		}
	        
	    // The handler is created on the main thread, so GetResultFinish and its finish() call run
	    // there even when a background thread sends the message.
	    hndOnLogin= new Handler() {
    			// Сообщение пришло
    			public void handleMessage(Message msg) {
    			    
    				Boolean sLogin = (Boolean) msg.obj;  			    
    			    GetResultFinish(sLogin);
                } 	
	    };	
	    
	    // The task is started from onCreate, so each new instance of this activity begins a fresh
	    // login.
	    retTsk = new stsTWOAuthRequestTokenTask(this, consumer, provider);
	    retTsk.execute();	    
	}
	
	// не была ли запущена server callback activity
	@Override
	public void onNewIntent(Intent in) {
	    super.onNewIntent(in);	    
	    
	    // Mode 0 is MODE_PRIVATE, and this is the same preferences file that stsTWUtils reads the
	    // tokens from.
	    SharedPreferences prefs = getSharedPreferences(getString(R.string.stsTWPref), 0);  
	    
	    Uri uri = in.getData();
	    // Only the callback scheme given to retrieveRequestToken is handled; any other intent
	    // leaves the activity open and waiting.
	    if (uri != null && uri.getScheme().equals("stspantmetest")) {	 	    
	        new RetrieveAccessTokenTask(this, consumer, provider, prefs).execute(uri);
	    }
	}
	  
	
	  
	/*****************************
	  * получаем результат входа и возвращаемся с ним  
	  *****************************/
	 public void GetResultFinish(Boolean inRes) {

		    // отдаем результат и закрываем
		    Intent intent = new Intent();
		    // stsTWUtils.onActivityResult reads this "result" key with a default of false.
		    intent.putExtra("result", inRes);		    
		    // RESULT_OK is set on failure too; the caller learns the outcome only from the extra.
		    setResult(RESULT_OK, intent);
		    
		    // если есть кому хендлим
		    hndFinish = stsHandlers.GetInstanceHndLogin();
		    // This handler is the one registered by the stsTWUtils constructor, which posts the
		    // pending message only on true.
		    if (hndFinish != null) {
		    	Message msg = new Message();
			 	  msg.obj = inRes;
			 	  hndFinish.sendMessage(msg);
		    }
		    finish();
     }
	 Handler hndFinish;
	
	 /**
	  * Declared as an inner class so that onPostExecute can set bLogined and reach hndOnLogin on
	  * the activity.
	  */
	 public class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Boolean>{           
	    private Context context;  
	    private OAuthProvider provider;  
	    private OAuthConsumer consumer;  
	    private SharedPreferences prefs;  
	    private String error;  
	      
	    public RetrieveAccessTokenTask(Context context,   
	                                OAuthConsumer consumer, OAuthProvider provider,   
	                                SharedPreferences prefs) {        
	        this.context = context;  
	        this.consumer = consumer;  
	        this.provider = provider;  
	        this.prefs = prefs;          
	    }     
	      
	    /**Retrieve the oauth_verifier, and store the oauth_token and oauth_token_secret  
	    for future API calls.  
	    @param params final Uri It contains the redirect Uri for your application  
	                that can be retrieved with the proper oAuth credentials.  
	    */  
	    @Override  
	    protected Boolean doInBackground(Uri...params) {  
	           
	        final Uri uri = params[0];  
	        final String oauth_verifier = uri.getQueryParameter(  
	                                            "oauth_verifier");  
	      
			Boolean res = false;
	        try {  
	            // A network call, which is why it runs in doInBackground; on success it leaves the
	            // access token and secret on the consumer.
	            provider.retrieveAccessToken(consumer, oauth_verifier);  
	            
	            final SharedPreferences.Editor edit = prefs.edit();  
	            edit.putString("oauth_token", consumer.getToken());  
	            edit.putString("oauth_token_secret", consumer.getTokenSecret());         
	            // commit() writes synchronously, so the reads just below see the values stored
	            // here.
	            edit.commit();  
	            
	            String token = prefs.getString("oauth_token", "");  
	            String secret = prefs.getString("oauth_token_secret", "");       
	  
	            consumer.setTokenWithSecret(token, secret);  
	            
	            res = true;
	        } catch (Exception e) {       	    	
	        	// Shown in onPostExecute: this worker thread has no Looper for a Toast.
	        	error = "ERROR RetrieveAccessTokenTask->doInBackground :"+ e.getMessage();
	        }  
	        // Stays false when any step above throws; error then holds the message shown later.
	        return res;  
	    }         
	    
	    @Override  
	    protected void onPostExecute(Boolean inResult) {
	        super.onPostExecute(inResult);
	        if (error != null) {
	        	Toast toast = Toast.makeText(context, error, Toast.LENGTH_LONG);
	        	toast.show();
	        }
	        
	        bLogined = inResult;
	        
	        // если есть кому хендлим
	        if (hndOnLogin != null) {
		    	// Sends the result to hndOnLogin, whose handler calls GetResultFinish and so
		    	// closes the activity.
		    	Message msg = new Message();
			 	  msg.obj = inResult;
		    	  hndOnLogin.sendMessage(msg);
	        }
	    }
	}
	
	/**
	 * Gets a request token and opens the authorize URL. On any exception the browser never opens,
	 * and the login ends at once with a false result.
	 */
	public class stsTWOAuthRequestTokenTask extends AsyncTask<Void, Void, Void> {
		final String TAG = "!!!";
        private Context context;
        private OAuthProvider provider;
        private OAuthConsumer consumer;
    
        public stsTWOAuthRequestTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider) {
            this.context = context;
            this.consumer = consumer;
            this.provider = provider;
        }
    	
		
        @Override
        protected Void doInBackground(Void... params) {
                
         try {
                       
            // Returns the authorize URL and leaves the request token on the consumer, which
            // RetrieveAccessTokenTask needs later.
            final String url = provider.retrieveRequestToken(consumer, "stspantmetest://callback");
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(
            								Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND);
            context.startActivity(intent);
            
              
        	} catch (Exception e) {
        		// Passes Boolean.FALSE as the message object; the handler casts it and calls
        		// GetResultFinish(false), so the activity closes without the browser ever opening.
        		hndOnLogin.sendMessage(hndOnLogin.obtainMessage(0, Boolean.FALSE));
        	}
        return null;
        }
	}
}
