/*
 * Checks the app as a user sees it. Each test starts the real main activity through AppRun, then
 * checks pixels of the view's bitmap and of the picture's layers within the 16-bit colour
 * tolerance. Positions are measured from the outline found in the picture, not fixed coordinates,
 * so the checks hold on the configured phone screen.
 */
package com.evnoVio.paintmelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evnoVio.paintmelib.colorutils.Wheel;
import com.evnoVio.paintmelight.StsPaintMeLightActivity;
import com.evnoVio.paintmelight.stsSplashActivity;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Start, the main screen, painting and uncovering. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.PHONE)
public class MainScreenTest {

	@Test
	public void splashOpensTheMainScreenAfterHalfASecondAndCloses() {
		stsSplashActivity splash = Robolectric.buildActivity(stsSplashActivity.class).setup().get();
		// At 400 ms nothing has started and the splash is still open; another 100 ms, 500 in all,
		// brings the start request and finishes the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(StsPaintMeLightActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** The x where the outline of picture 1 starts, going right from the picture's middle. */
	static int outlineRight(AppRun app) {
		// Scans the middle row rightwards from the centre for the first pixel of the outline layer
		// with alpha above 128; the painting and colour checks anchor on this x.
		stsPaintLeaf leaf = app.leaf();
		int y = leaf.hCanvas / 2;
		for (int x = leaf.wCanvas / 2; x < leaf.wCanvas; x++)
			if (Color.alpha(leaf.sEdgePic.bmp.getPixel(x, y)) > 128) return x;
		throw new AssertionError("no outline");
	}

	@Test
	public void mainScreenShowsBannerPictureInFrameAndControlPanel() {
		AppRun app = new AppRun();
		// The banner container is the first child of the layout that holds the paint view, as the
		// activity builds it.
		LinearLayout banner = (LinearLayout) ((ViewGroup) app.view.getParent()).getChildAt(0);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertTrue(banner.getChildAt(0).getHeight() > 0);
		assertTrue(banner.getBottom() <= app.view.getTop());

		stsPaintLeaf leaf = app.leaf();
		int y = leaf.hCanvas / 2;
		// Three pixels past the outline's start is still on the black line; the centre is the
		// white unpainted layer; x=2 lies on the brown frame.
		AppRun.assertColor(Color.BLACK, app.pixel(outlineRight(app) + 3, y));
		AppRun.assertColor(Color.WHITE, app.pixel(leaf.wCanvas / 2, y));
		AppRun.assertColor(0xFF8B5A2B, app.pixel(2, y));
		assertFalse(leaf.bShowCoin);

		stsControlPanel panel = app.panel();
		// The control panel starts exactly where the picture area ends.
		assertEquals(leaf.hCanvasAr, panel.ty);
		AppRun.assertColor(0xFF1E3A5F, app.pixel(app.view.getWidth() - 2, panel.ty + 2));
		// Picker 1 of the wheel is the red slot.
		float[] red = Wheel.picker(panel.ColorSel, 1);
		AppRun.assertColor(Color.rgb(255, 40, 40), app.pixel((int) red[0], (int) red[1]));
		// At 0.7 of the left arrow's width and 0.3 of the right arrow's, the arrows show their
		// brown colour.
		AppRun.assertColor(Color.rgb(200, 120, 40), app.pixel((int) (panel.ArrowLeft.x + panel.ArrowLeft.width * 0.7f),
				(int) (panel.ArrowLeft.y + panel.ArrowLeft.height / 2)));
		AppRun.assertColor(Color.rgb(200, 120, 40), app.pixel((int) (panel.ArrowRight.x + panel.ArrowRight.width * 0.3f),
				(int) (panel.ArrowRight.y + panel.ArrowRight.height / 2)));
		// the music box and the share panel follow the wheel on the panel's strip
		assertTrue(panel.CheckSN.curX > panel.ColorSel.FullWidth);
		assertTrue(panel.ButtonsPanel.curX > panel.CheckSN.curX + panel.CheckSN.GetWidth());
	}

	@Test
	public void dragWithAColourPaintsShadedUpToTheOutline() {
		AppRun app = new AppRun();
		// Selects red, rgb(255, 40, 40), for the brush.
		app.tapPicker(1);
		int paint = app.panel().GetPaint().getColor();
		AppRun.assertColor(Color.rgb(255, 40, 40), paint);

		int edge = outlineRight(app);
		int y = app.leaf().hCanvas / 2;
		// The drag stops 3 pixels short of the outline, so the fill is expected to reach the line
		// from inside.
		app.drag(edge - 60, y, edge - 30, y, edge - 3, y);
		// the light/shade map of picture 1 darkens its circle by 60
		int shaded = Color.rgb(Math.max(0, Color.red(paint) - 60), Math.max(0, Color.green(paint) - 60),
				Math.max(0, Color.blue(paint) - 60));
		// With red rgb(255, 40, 40), subtracting 60 and clamping at 0 gives rgb(195, 0, 0), both
		// on screen and in the paint layer.
		AppRun.assertColor(shaded, app.pixel(edge - 5, y));
		AppRun.assertColor(shaded, app.leaf().sPaintPic.bmp.getPixel(edge - 30, y));
		// Walks to the first fully transparent pixel beyond the outline; just past it the picture
		// must still be white, so the paint stopped at the line.
		int outer = edge;
		while (Color.alpha(app.leaf().sEdgePic.bmp.getPixel(outer, y)) > 0) outer++;
		AppRun.assertColor(Color.WHITE, app.pixel(outer + 2, y));
	}

	@Test
	public void dragWithTheTransparentSlotUncoversTheColourPicture() {
		AppRun app = new AppRun();
		// At start the selected slot is the transparent one, which uncovers instead of painting.
		assertTrue(app.panel().ColorSel.SelPaint().IsTransparent());
		int y = app.leaf().hCanvas / 2;
		int x = app.leaf().wCanvas / 2;
		AppRun.assertColor(Color.WHITE, app.pixel(x, y));
		app.drag(x - 40, y, x, y, x + 40, y);
		// The colour picture underneath shows orange, and the white paint layer has been cleared
		// to alpha 0 at that point.
		AppRun.assertColor(0xFFFF8C1A, app.pixel(x, y));
		assertEquals(0, Color.alpha(app.leaf().sPaintPic.bmp.getPixel(x, y)));
	}
}
