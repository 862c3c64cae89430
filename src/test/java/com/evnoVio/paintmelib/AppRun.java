package com.evnoVio.paintmelib;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evnoVio.paintmelight.StsPaintMeLightActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the main screen as the app does and drives it with touches, as a user would. */
class AppRun {
	static final String PHONE = "w360dp-h640dp-port-hdpi";

	final ActivityController<StsPaintMeLightActivity> controller;
	final StsPaintMeLightActivity activity;
	final stsView view;

	AppRun(ActivityController<StsPaintMeLightActivity> controller) {
		this.controller = controller;
		activity = controller.setup().get();
		view = find(activity.getWindow().getDecorView());
		waitLoaded();
	}

	AppRun() {
		this(Robolectric.buildActivity(StsPaintMeLightActivity.class));
	}

	static stsView find(View v) {
		if (v instanceof stsView) return (stsView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				stsView res = find(((ViewGroup) v).getChildAt(i));
				if (res != null) return res;
			}
		return null;
	}

	stsPaintLeaf leaf() {
		return view.stsSc.sPaintLeaf;
	}

	stsControlPanel panel() {
		return view.stsSc.cntPanel;
	}

	/** Runs the main looper until the picture task has finished. */
	void waitLoaded() {
		long end = System.currentTimeMillis() + 20000;
		while (leaf().LoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			if (System.currentTimeMillis() > end) throw new AssertionError("picture not loaded");
			idle();
			SystemClock.sleep(0);
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	int pixel(int x, int y) {
		return view.mBitmap.getPixel(x, y);
	}

	long downTime;

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A drag through the given points (x0, y0, x1, y1, ...), 16 ms a step. */
	void drag(float... xy) {
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}
}
