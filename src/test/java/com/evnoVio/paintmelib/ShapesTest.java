/*
 * Robolectric tests that build the library's drawing pieces, either directly or through AppRun,
 * and check their getters or the pixels they leave on a fresh ARGB_8888 bitmap. Each test makes
 * its own objects and bitmaps. The only shared state is the application context, which the sprite
 * test uses to load drawables.
 */
package com.evnoVio.paintmelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evnoVio.paintmelib.stsGrid.stsLoadBitMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pieces the paint view draws with: circles, rectangles, the brush, the paint mode and sprites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.PHONE)
public class ShapesTest {
	final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void circleEdgeStaysItsShareOfTheRadiusForBothSizeSetters() {
		// SetEdge(25) keeps the edge as a quarter of the radius: radius 80 gives 20 and radius 60
		// gives 15. The test checks this through both the float setter and the int setter.
		stsCircle circle = new stsCircle(50f, 50f, 40f, false);
		circle.SetEdge(25);
		circle.setRadius(80f);
		assertEquals(20f, circle.GetEdge(), 0f);
		circle.setRadius(60);
		assertEquals(15f, circle.GetEdge(), 0f);
	}

	@Test
	public void rectangleDrawnWithItsViewPaintsWholeAgain() {
		AppRun app = new AppRun();
		stsRectangle rect = new stsRectangle(10, 10, 40, 20, true);
		// With no shader, the rectangle paints a plain colour, which the probe pixel can compare
		// against black.
		rect.SetShader(null);
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		rect.draw(c, null, app.view);
		// Painting the canvas white between the two draws means the black found at (45,25), inside
		// the 40 by 20 area from (10,10), can only come from the second draw.
		c.drawColor(Color.WHITE);
		rect.draw(c, null, app.view);
		AppRun.assertColor(Color.BLACK, bmp.getPixel(45, 25));
	}

	@Test
	public void brushPaintsAtTheSizeJustSet() {
		stsSmartBrush brush = new stsSmartBrush(0, 0, 20);
		// The leaf size is set to match the 400 by 400 bitmap before the radius and centre are
		// placed in it.
		brush.PaintLeafSize(0, 0, 400, 400);
		brush.SetRadius(30);
		brush.SetNullCenters();
		brush.SetCenter(0, 200, 200);
		Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setColor(Color.BLUE);
		brush.DrawA(0, new Canvas(bmp), p, null, bmp, null);
		// With radius 30 around (200,200), x 225 is 25 away and inside the dab. x 232 is 32 away,
		// so it must stay fully transparent (0).
		AppRun.assertColor(Color.BLUE, bmp.getPixel(225, 200));
		assertEquals(0, bmp.getPixel(232, 200));
	}

	@Test
	public void colourModeAfterEraseModePaintsAgain() {
		stsPaintLeaf leaf = new AppRun().leaf();
		// Switching to erase and back must restore a paint that draws the leaf's colour rather
		// than clearing pixels.
		leaf.SetTypePaint(stsPaintLeaf.TYPE_ERASE);
		leaf.SetTypePaint(stsPaintLeaf.TYPE_COLOR);
		Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawRect(0, 0, 20, 20, leaf.sPaint);
		AppRun.assertColor(Color.BLUE, bmp.getPixel(10, 10));
	}

	@Test
	@Config(qualifiers = "mdpi")
	public void spritesKeepTheirBitmapsAndLookThroughLoadsPressesAndResizes() {
		// at the resource's own density and size the scaled bitmap is the loaded one
		stsSprite natural = new stsSprite(context, R.drawable.coin, 0, 0);
		// The mdpi qualifier matches the coin's own density, so the bitmap comes out of loading
		// without being rescaled.
		assertNotNull(natural.bmp);
		assertFalse(natural.bmp.isRecycled());

		// pressed the first time, the coin is brightened, not blacked out
		Bitmap bmp = Bitmap.createBitmap(natural.width, natural.height, Bitmap.Config.ARGB_8888);
		natural.PressSprite(true);
		natural.draw(new Canvas(bmp), new Paint());
		// The pressed look is checked at the sprite's centre pixel, against the brightened colour
		// the test expects.
		AppRun.assertColor(Color.rgb(255, 255, 51), bmp.getPixel(natural.width / 2, natural.height / 2));

		// a second picture loaded into the same sprite is drawn into its new bitmap
		stsSprite leaf = new stsSprite(context, stsLoadBitMap.GetIdentifierePic(context, 1, 1), 120, 150, 0f);
		// LoadResource swaps in a second picture at 120 by 150, so (60,75) is its centre.
		leaf.LoadResource(context.getResources(), stsLoadBitMap.GetIdentifierePic(context, 2, 1), 120, 150, 0f, true);
		AppRun.assertColor(Color.rgb(138, 43, 226), leaf.bmp.getPixel(60, 75));

		// an empty sprite has no resource to resize from and keeps its bitmap
		stsSprite empty = new stsSprite(context, 10, 10);
		Bitmap own = empty.bmp;
		// An empty sprite has no resource to reload at the new size, so resize must leave the same
		// bitmap object in place and not recycled.
		empty.resize(context.getResources(), 20, 20);
		assertSame(own, empty.bmp);
		assertFalse(own.isRecycled());
	}
}
