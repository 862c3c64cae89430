/*
 * The main screen: a vertical layout puts the ad banner's container on top and gives the paint
 * view, stsView, the rest of the height. The activity forwards its lifecycle to that view: resume
 * runs CheckMuse, pause runs MuseStop, and activity results go to the view's control panel.
 */
package com.evnoVio.paintmelight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.evnoVio.paintmelib.stsView;

/**
 * The main screen: the ad banner above the paint view, which holds the picture and the control
 * panel.
 */
public class StsPaintMeLightActivity extends Activity {

	// pictures shipped in res/drawable as pic<N>_<variant>
	static final int COUNT_PICS = 3;

	stsView view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bannerLay = new LinearLayout(this);
		layout.addView(bannerLay);
		new stsPaintMeLightBanner(this, bannerLay).CreateBan();

		// Passes the saved state and the number of shipped pictures to the paint view.
		view = new stsView(this, this, savedInstanceState, COUNT_PICS);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.CheckMuse();
	}

	@Override
	protected void onPause() {
		view.MuseStop();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scene can still be null, and then the result is dropped.
		if (view.stsSc != null)
			view.stsSc.cntPanel.onActivityResult(requestCode, resultCode, data);
	}
}
