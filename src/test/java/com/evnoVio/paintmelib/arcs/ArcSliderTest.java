/*
 * A Robolectric test that loads the size arc's images, places its selector, then moves the arc's
 * centre. It checks that the selector's top-left corner moves by the same amount.
 */
package com.evnoVio.paintmelib.arcs;

import static org.junit.Assert.assertEquals;

import com.evnoVio.paintmelib.AppRun;
import com.evnoVio.paintmelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An arc slider moved with its wheel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.PHONE)
public class ArcSliderTest {

	@Test
	public void selectorMovesWithTheArcInBothDirections() {
		stsArcSliderSize size = new stsArcSliderSize(stsArcSlider.TYPE_LEFT, RuntimeEnvironment.getApplication(), 240, 600);
		size.LoadImages(R.drawable.arc_size, 150);
		size.SetPosSelector(60);
		float x = size.ValueSelector.pntLT.x, y = size.ValueSelector.pntLT.y;
		// The centre moves from (240,600) to (200,560), 40 less on each axis, so the selector's
		// corner must shift by exactly -40 in x and y.
		size.SetCenter(200, 560);
		assertEquals(x - 40, size.ValueSelector.pntLT.x, 0f);
		assertEquals(y - 40, size.ValueSelector.pntLT.y, 0f);
	}
}
