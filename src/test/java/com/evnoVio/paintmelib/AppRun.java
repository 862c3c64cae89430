package com.evnoVio.paintmelib;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.evnoVio.paintmelib.SocNet.stsSocPanel;
import com.evnoVio.paintmelib.colorutils.Wheel;
import com.evnoVio.paintmelib.colorutils.stsColorSelector;
import com.evnoVio.paintmelight.StsPaintMeLightActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the main screen as the app does and drives it with touches, as a user would. */
public class AppRun {
	public static final String PHONE = "w360dp-h640dp-port-hdpi";

	public final ActivityController<StsPaintMeLightActivity> controller;
	public final StsPaintMeLightActivity activity;
	public final stsView view;

	/** Takes over a started activity, once its first picture has loaded. */
	public AppRun(ActivityController<StsPaintMeLightActivity> started) {
		controller = started;
		activity = started.get();
		idle();
		view = find(activity.getWindow().getDecorView(), stsView.class);
		waitLoaded();
	}

	public AppRun() {
		this(Robolectric.buildActivity(StsPaintMeLightActivity.class).setup());
	}

	/** The activity created again, as after a configuration change. */
	public AppRun recreate() {
		return new AppRun(controller.recreate());
	}

	/** The first view of the given class in the tree under v. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T res = find(((ViewGroup) v).getChildAt(i), type);
				if (res != null) return res;
			}
		return null;
	}

	public stsPaintLeaf leaf() {
		return view.stsSc.sPaintLeaf;
	}

	stsControlPanel panel() {
		return view.stsSc.cntPanel;
	}

	/** The colour the brush paints with. */
	public int brushColor() {
		return leaf().sPaint.getColor();
	}

	public stsSocPanel share() {
		return panel().ButtonsPanel;
	}

	/** A drag along the panel that brings the end of its strip (music box, share panel) in. */
	public void dragPanelLeft() {
		int y = panel().ty + 20;
		drag(500, y, 400, y, 300, y, 200, y, 100, y);
	}

	public stsColorSelector selector() {
		return panel().ColorSel;
	}

	/** Runs the main looper until the picture task has finished. */
	public void waitLoaded() {
		waitFor(20000, "picture not loaded", () -> leaf().LoadTask.getStatus() == AsyncTask.Status.FINISHED);
		idle();
	}

	/** Runs the main looper until done holds; fails with what after ms. */
	public static void waitFor(long ms, String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError(what);
			idle();
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public int pixel(int x, int y) {
		return view.mBitmap.getPixel(x, y);
	}

	/** A pixel of the white paint layer, in screen coordinates. */
	public int paintPixel(int x, int y) {
		return leaf().sPaintPic.bmp.getPixel(x, y);
	}

	public int midX() {
		return leaf().wCanvas / 2;
	}

	public int midY() {
		return leaf().hCanvas / 2;
	}

	long downTime;

	public void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			// a user's touches lie further apart than a double tap
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			downTime = SystemClock.uptimeMillis();
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A tap on picker i of the colour wheel. */
	public void tapPicker(int i) {
		float[] p = Wheel.picker(selector(), i);
		tap(p[0], p[1]);
	}

	/** A drag through the given points (x0, y0, x1, y1, ...), 16 ms a step. */
	public void drag(float... xy) {
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	/** Equal but for the screen's 16-bit colour depth. */
	public static void assertColor(int expected, int actual) {
		String msg = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
		assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) <= 8);
		assertTrue(msg, Math.abs(Color.green(expected) - Color.green(actual)) <= 8);
		assertTrue(msg, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8);
	}
}
