/*
 * Robolectric tests that drive the colour wheel with taps and drags on a running AppRun, then read
 * the selector's fields, the brush colour and painted pixels. onArc turns an angle into a screen
 * point on the arcs' band, and dabWidth measures a painted dab on the paint layer. The tests cover
 * selecting a picker, the wheel's drag and coasting, shade and size per picker kept across
 * recreation, and the colour dialog, including its transparent slot.
 */
package com.evnoVio.paintmelib.colorutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnoVio.paintmelib.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The colour wheel and its arcs, driven by touches on the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.PHONE)
public class WheelTest {

	/** A point on an arc's band, the given degrees clockwise from straight up. */
	static float[] onArc(stsColorSelector sel, float degrees) {
		// Using the radius halfway between fldH and Radius puts the point in the middle of the
		// band, away from its edges.
		float r = (sel.ArcSliderBright.fldH + sel.ArcSliderBright.Radius) / 2;
		double a = Math.toRadians(degrees);
		// Screen y grows downward, so the cosine is subtracted. At 90 degrees this gives (cntX +
		// r, cntY).
		return new float[] {(float) (sel.cntX + r * Math.sin(a)), (float) (sel.cntY - r * Math.cos(a))};
	}

	@Test
	public void tapOnAPickerSelectsItAndTheBrushTakesItsColour() {
		AppRun app = new AppRun();
		stsColorSelector sel = app.selector();
		float[] p = Wheel.picker(sel, 2);
		// The probe sits one brush size above the picker's centre, where selecting the picker is
		// expected to change the drawn ring.
		int ringY = (int) p[1] - sel.pntColor[2].curBrushSize;
		int ringBefore = app.pixel((int) p[0], ringY);
		app.tap(p[0], p[1]);
		assertEquals(2, sel.pntColorSel);
		assertTrue(sel.pntColor[2].IsSelectedInd);
		// Slot 2's colour is expected to be rgb(255,100,0), and the brush takes it on the same
		// tap.
		assertEquals(Color.rgb(255, 100, 0), sel.pntColor[2].GetCurrentColor());
		assertEquals(Color.rgb(255, 100, 0), app.brushColor());
		assertNotEquals(ringBefore, app.pixel((int) p[0], ringY));
	}

	@Test
	public void dragAlongTheRingTurnsThePickersAndAFastOneSlowsToAStop() throws Exception {
		AppRun app = new AppRun();
		stsColorSelector sel = app.selector();
		float turned = sel.pntColor[0].Degrees;
		// The drag runs left to right across the ring, a quarter of MainRad inside its rim above
		// the centre, which turns the wheel clockwise.
		float y = sel.cntY - sel.MainRad * 0.75f;
		app.drag(sel.cntX - 60, y, sel.cntX - 20, y, sel.cntX + 20, y, sel.cntX + 60, y);
		float afterDrag = sel.pntColor[0].Degrees;
		assertTrue("turned clockwise", afterDrag > turned);
		// All pickers turn together. Picker 5 sits five GradSteps past picker 0, so its turn
		// equals picker 0's.
		assertEquals(afterDrag - turned, sel.pntColor[5].Degrees - 5 * sel.GradStep - turned, 0.01f);
		// The sleep lets the coasting timer fall due, and idle then runs its steps on the main
		// looper.
		Thread.sleep(100);
		AppRun.idle();
		float coasting = sel.pntColor[0].Degrees;
		assertTrue("goes on turning", coasting > afterDrag);
		// The wheel is stopped once bTimerRunning is false.
		AppRun.waitFor(10000, "wheel not stopped", () -> !sel.bTimerRunning);
		float stopped = sel.pntColor[0].Degrees;
		// 20 times 18 is 360, so the coast after the drag must be less than one full turn.
		assertTrue("slows: the coast is finite", stopped - coasting < 20 * 18f);
		Thread.sleep(100);
		AppRun.idle();
		// After the stop, waiting again must leave the angle exactly unchanged.
		assertEquals(stopped, sel.pntColor[0].Degrees, 0f);
	}

	/** Width of the paint on the paint layer along row y, around x. */
	static int dabWidth(AppRun app, int x, int y) {
		// Walks out from x on row y until the pixel on each side is white. For example, ends at
		// x-10 and x+10 give 21.
		int l = x, r = x;
		while (app.paintPixel(l - 1, y) != Color.WHITE) l--;
		while (app.paintPixel(r + 1, y) != Color.WHITE) r++;
		return r - l + 1;
	}

	@Test
	public void arcsSetShadeAndBrushSizeKeptPerPickerAcrossRecreation() {
		AppRun app = new AppRun();
		stsColorSelector sel = app.selector();
		// Picker 1 is selected first, so both arcs act on its slot.
		app.tapPicker(1);

		// At 35 degrees on the brightness arc, the red slot turns to a light shade. At 85 degrees
		// it turns dark.
		float[] high = onArc(sel, 35);
		app.tap(high[0], high[1]);
		int light = app.brushColor();
		assertEquals(255, Color.red(light));
		assertTrue(Color.green(light) > 150 && Color.blue(light) > 150);
		float[] low = onArc(sel, 85);
		app.tap(low[0], low[1]);
		int dark = app.brushColor();
		assertTrue(Integer.toHexString(dark), Color.red(dark) < 128 && Color.green(dark) < 20);
		assertEquals(dark, sel.pntColor[1].GetCurrentColor());

		int x = app.midX(), y = app.midY();
		// 280 and 330 degrees lie on the size arc, and the later angle gives a brush more than 10
		// pixels larger.
		float[] small = onArc(sel, 280);
		app.tap(small[0], small[1]);
		int smallSize = sel.pntColor[1].curBrushSize;
		// Tapping the paint area leaves a dab whose width is about twice the brush size, within 3
		// pixels, because the size works as a radius.
		app.tap(x - 60, y);
		assertEquals(2 * smallSize, dabWidth(app, x - 60, y), 3);
		float[] big = onArc(sel, 330);
		app.tap(big[0], big[1]);
		int bigSize = sel.pntColor[1].curBrushSize;
		assertTrue(bigSize > smallSize + 10);
		app.tap(x + 60, y);
		assertEquals(2 * bigSize, dabWidth(app, x + 60, y), 3);

		// Picker 2 was never changed, so after recreation it must come back exactly as it was.
		int otherColor = sel.pntColor[2].GetCurrentColor();
		int otherSize = sel.pntColor[2].curBrushSize;
		AppRun again = app.recreate();
		stsColorSelector sel2 = again.selector();
		again.tapPicker(1);
		assertEquals(dark, again.brushColor());
		// the size comes back through the slider's whole-pixel position
		assertEquals(bigSize, sel2.pntColor[1].curBrushSize, 1);
		assertEquals(otherColor, sel2.pntColor[2].GetCurrentColor());
		assertEquals(otherSize, sel2.pntColor[2].curBrushSize);
	}

	@Test
	public void colourDialogOpensAtTheSlotsColourAndItsChoiceBecomesTheBaseColour() {
		AppRun app = new AppRun();
		stsColorSelector sel = app.selector();
		app.tapPicker(2);
		// The tap lands half the button's height above the wheel's centre, on the colour dialog
		// button.
		app.tap(sel.cntX, sel.cntY - sel.btnClrDialog.getHeight() / 2f);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof stsColorPickerDialog && d.isShowing());
		stsColorPickerDialog dlg = (stsColorPickerDialog) d;
		// Idling lets the dialog lay out its field before it is drawn into a bitmap.
		AppRun.idle();
		stsColorPickerDialog.ColorField field = dlg.field;
		Bitmap shown = Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888);
		field.draw(new Canvas(shown));
		// The field's bottom row, at the middle column, shows the slot's current colour,
		// rgb(255,100,0).
		assertEquals(Color.rgb(255, 100, 0), shown.getPixel(field.getWidth() / 2, field.getHeight() - 2));

		// the middle height of the field holds the full hues; two thirds across is blue
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, field.getWidth() * 2 / 3f, field.FieldHeight() / 2f, 0);
		field.dispatchTouchEvent(e);
		// The OK button is the second child of the field's parent.
		Button ok = (Button) ((ViewGroup) field.getParent()).getChildAt(1);
		ok.performClick();
		AppRun.idle();
		assertFalse(d.isShowing());
		// The dialog's choice becomes the slot's BaseColor, and the brush takes it too.
		assertEquals(Color.BLUE, sel.pntColor[2].BaseColor);
		assertEquals(Color.BLUE, app.brushColor());

		// the transparent slot never takes a colour from the dialog
		app.tapPicker(0);
		// The same OK button is clicked again with picker 0 selected, which must keep its
		// transparent base colour.
		ok.performClick();
		assertEquals(Color.TRANSPARENT, sel.pntColor[0].BaseColor);
		assertTrue(sel.SelPaint().IsTransparent());
	}
}
