/*
 * Robolectric tests of rules in the colour selector, using the selector built by AppRun. The brush
 * size percentage is clamped to the picker's range. A picker's state is saved as strings under
 * keys carrying its index, and "-1" reads as unsaved. The brightness slider's position is clamped
 * to its arc. Each arc answers only touches at its own angles.
 */
package com.evnoVio.paintmelib.colorutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.evnoVio.paintmelib.AppRun;
import com.evnoVio.paintmelib.arcs.stsArcSliderBright;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules of the pickers and arcs: size clamps, saved keys, slider bounds and the arcs' angles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.PHONE)
public class PickerRulesTest {

	@Test
	public void brushSizePercentIsClampedToTheBrushRange() {
		stsColorPicker picker = new AppRun().selector().pntColor[2];
		// A negative percentage clamps to MinBrushSize, and anything above 100 clamps to
		// MaxBrushSize.
		picker.SetBrushSizePerc(-20);
		assertEquals(picker.MinBrushSize, picker.curBrushSize);
		picker.SetBrushSizePerc(150);
		assertEquals(picker.MaxBrushSize, picker.curBrushSize);
		picker.SetBrushSizePerc(50);
		// 50 percent is half of MaxBrushSize with integer division, not the middle of the range
		// between Min and Max.
		assertEquals(picker.MaxBrushSize / 2, picker.curBrushSize);
	}

	@Test
	public void stateIsSavedUnderThePickersNameAndMinusOneReadsAsUnsaved() {
		AppRun app = new AppRun();
		stsColorSelector sel = app.selector();
		// Tapping picker 1 saves its state. Picker 2 is never tapped, so none of its keys exist
		// yet.
		app.tapPicker(1);
		stsColorPicker red = sel.pntColor[1];
		SharedPreferences prefs = app.activity.getSharedPreferences("PaintMeLibPref", Context.MODE_PRIVATE);
		assertEquals(Integer.toString(red.curBrushSize), prefs.getString("cntColor1SizeBr", null));
		// Picker 1's saved base colour is expected to be rgb(255,40,40).
		assertEquals(Integer.toString(Color.rgb(255, 40, 40)), prefs.getString("cntColor1ColorBr", null));
		assertEquals(Integer.toString(red.curPosColor), prefs.getString("cntColor1ColorBrBr", null));
		assertEquals(Integer.toString(red.GetCurrentColor()), prefs.getString("cntColor1ColorCurBrBr", null));
		assertFalse(prefs.contains("cntColor2SizeBr"));
		// A stored size of "-1" makes IsSavedSize report false, while the colour keys still count
		// as saved.
		prefs.edit().putString("cntColor1SizeBr", "-1").commit();
		assertFalse(red.IsSavedSize());
		assertTrue(red.IsSavedColor());
	}

	@Test
	public void slidersStayWithinTheirArcAndArcsTakeOnlyTheirAngles() {
		stsColorSelector sel = new AppRun().selector();
		stsArcSliderBright bright = sel.ArcSliderBright;
		// Positions are clamped to 0 through Size - 1, and a percentage above 100 lands on the
		// last position.
		bright.SetPosSelector(-10);
		assertEquals(0, bright.curPosPicker);
		bright.SetPosSelector(bright.Size + 50);
		assertEquals(bright.Size - 1, bright.curPosPicker);
		bright.SetPercSelector(150);
		assertEquals(bright.Size - 1, bright.curPosPicker);
		// The three points lie on the band at 45, 10 and 300 degrees clockwise from straight up.
		float[] in = WheelTest.onArc(sel, 45), before = WheelTest.onArc(sel, 10), left = WheelTest.onArc(sel, 300);
		assertTrue(sel.ArcSliderBright.IsSelected((int) in[0], (int) in[1]));
		assertFalse(sel.ArcSliderBright.IsSelected((int) before[0], (int) before[1]));
		assertFalse(sel.ArcSliderBright.IsSelected((int) left[0], (int) left[1]));
		// The brightness arc covers 45 degrees but not 10 or 300. The size arc covers 300 degrees
		// but not 45.
		assertTrue(sel.ArcSliderSize.IsSelected((int) left[0], (int) left[1]));
		assertFalse(sel.ArcSliderSize.IsSelected((int) in[0], (int) in[1]));
	}
}
