/*
 * Checks the rules the painting and the panel rest on: merging of redraw modes, the limits of the
 * panel strip, stepping between pictures, the fill queue's bounds and the light/shade map. Some
 * tests work on objects taken from a running app, others build the objects directly.
 */
package com.evnoVio.paintmelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;

import com.evnoVio.paintmelib.stsGrid.stsPicsDlg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules the jobs rest on: redraw modes, the panel strip's bounds, picture steps, the fill queue and the shade map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.PHONE)
public class RulesTest {

	@Test
	public void drawModesMergeLowerNegativeWinsAndTwoPartsRedrawAll() {
		stsControlPanel panel = new AppRun().panel();
		// Repeating a mode keeps it, two different parts merge into DRW_ALL, DRW_VISUAL survives a
		// later DRW_ALL and DRW_SELECTOR, and DRW_NONE resets.
		panel.SetDrawMode(stsControlPanel.DRW_NONE);
		panel.SetDrawMode(stsControlPanel.DRW_ARROW_L);
		panel.SetDrawMode(stsControlPanel.DRW_ARROW_L);
		assertEquals(stsControlPanel.DRW_ARROW_L, panel.CURRENT_DRAW);
		panel.SetDrawMode(stsControlPanel.DRW_ARROW_R);
		assertEquals(stsControlPanel.DRW_ALL, panel.CURRENT_DRAW);
		panel.SetDrawMode(stsControlPanel.DRW_VISUAL);
		panel.SetDrawMode(stsControlPanel.DRW_ALL);
		panel.SetDrawMode(stsControlPanel.DRW_SELECTOR);
		assertEquals(stsControlPanel.DRW_VISUAL, panel.CURRENT_DRAW);
		panel.SetDrawMode(stsControlPanel.DRW_NONE);
		assertEquals(stsControlPanel.DRW_NONE, panel.CURRENT_DRAW);
	}

	@Test
	public void panelStripStaysOnTheScreen() {
		AppRun app = new AppRun();
		stsControlPanel panel = app.panel();
		int y = panel.ty + 20;
		// Dragging right from the start cannot pull the strip's left edge past 0.
		app.touch(MotionEvent.ACTION_DOWN, 470, y);
		app.touch(MotionEvent.ACTION_MOVE, 510, y);
		assertEquals(0f, panel.GetLeftX(), 0f);
		app.touch(MotionEvent.ACTION_UP, 510, y);
		app.touch(MotionEvent.ACTION_DOWN, 500, y);
		// Dragging left never lets the right edge leave the screen, and the strip comes to rest
		// with it on the last pixel.
		for (int x = 460; x > 0; x -= 40) {
			app.touch(MotionEvent.ACTION_MOVE, x, y);
			assertTrue(panel.GetRightX() >= app.view.getWidth() - 1);
		}
		app.touch(MotionEvent.ACTION_UP, 20, y);
		assertEquals(app.view.getWidth() - 1, panel.GetRightX(), 0.5f);
	}

	@Test
	public void picturesStepWithWraparoundAndNoneWithoutPictures() {
		AppRun app = new AppRun();
		List<Long> chosen = new ArrayList<Long>();
		stsPicsDlg.OnSelPicListener record = (index, byUser) -> chosen.add(index);
		// With 0 pictures, stepping reports nothing. With 2, stepping back from index 0 wraps to
		// 1, and stepping forward goes 1 to 0 and then 0 to 1.
		stsPicsDlg none = new stsPicsDlg(app.activity, 0, 100, 3);
		none.SetOnSelPicListners(record);
		none.NextPic();
		none.PrevPic();
		assertTrue(chosen.isEmpty());
		stsPicsDlg two = new stsPicsDlg(app.activity, 2, 100, 3);
		two.SetOnSelPicListners(record);
		two.PrevPic();
		two.NextPic();
		two.NextPic();
		assertEquals(List.of(1L, 0L, 1L), chosen);
	}

	@Test
	public void fillQueueDropsPastItsSizeAndPopsMinusOneWhenEmpty() {
		// A queue of size 2 pops -1 when empty, drops a third push, gives items back in push
		// order, and works again after Init.
		stsArrayFIFO fifo = new stsArrayFIFO(2);
		assertEquals(-1, fifo.pop());
		fifo.push(7);
		fifo.push(8);
		fifo.push(9);
		assertEquals(7, fifo.pop());
		assertEquals(8, fifo.pop());
		assertTrue(fifo.isEmpty());
		fifo.Init(2);
		fifo.push(5);
		assertEquals(5, fifo.pop());
	}

	@Test
	public void shadeMapRedLightensAndWhereItIsEmptyThePaintStaysPlain() {
		AppRun app = new AppRun();
		// Picker 11 is rgb(175, 0, 255); the right arrow then moves to picture 2.
		app.tapPicker(11);
		assertEquals(Color.rgb(175, 0, 255), app.brushColor());
		PanelTest.tapArrow(app, app.panel().ArrowRight);
		int paint = app.brushColor();
		int x = app.midX(), y = app.midY();
		// The red part of picture 2's shade map adds 80 to each channel with a cap of 255, so
		// rgb(175, 0, 255) becomes rgb(255, 80, 255).
		app.tap(x, y);
		AppRun.assertColor(Color.rgb(Math.min(255, Color.red(paint) + 80), Math.min(255, Color.green(paint) + 80),
				Math.min(255, Color.blue(paint) + 80)), app.pixel(x, y));
		// Thirty pixels past a tenth of the width lies where the shade map is empty, so the plain
		// brush colour is expected there.
		int outside = app.leaf().wCanvas / 10;
		app.tap(outside + 30, y);
		AppRun.assertColor(paint, app.pixel(outside + 30, y));
	}
}
