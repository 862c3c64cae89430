/*
 * Shows the splash layout, then half a second after each start opens parentActivity and finishes
 * itself. A shared Handler and Runnable carry the delayed switch, and onStop cancels it.
 */
package com.evnoVio.paintmelight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class stsSplashActivity extends Activity {

	public int test = 0;
	private Handler mHandler = new Handler();
	public Class<?> parentActivity = StsPaintMeLightActivity.class;	
	
	private Runnable loadHomeActivity = new Runnable() {
		public void run() {	
			// With parentActivity set to null, the splash just closes without opening anything.
			if (parentActivity != null) {				
				Intent intenthome = new Intent(stsSplashActivity.this, parentActivity);
				startActivity(intenthome);		
			}
			finish();			
		}
	};
		

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
	}

	@Override
	public void onStart() {		
		long mStartTime = 0;
		if (mStartTime == 0L) {
			mStartTime = System.currentTimeMillis();
			// Removing first keeps a repeated onStart from queueing the switch twice.
			mHandler.removeCallbacks(loadHomeActivity);
			mHandler.postDelayed(loadHomeActivity, 500L);
		} 
		super.onStart();
	}

	@Override
	public void onStop() {
		// Leaving the splash within the delay cancels the home screen; onStart posts it again.
		mHandler.removeCallbacks(loadHomeActivity);
		super.onStop();
	}

}
