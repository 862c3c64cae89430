/*
 * Checks the control panel end to end. Each test drives the running app with taps and drags and
 * checks which picture is loaded by comparing the outline layer's resource id. It also checks the
 * dialogs opened, the services started and stopped, and the stored preference. tapArrow waits for
 * the picture task after every tap, because the picture loads in the background.
 */
package com.evnoVio.paintmelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evnoVio.paintmelib.colorutils.stsColorSelector;
import com.evnoVio.paintmelib.stsGrid.stsFloatGridView;
import com.evnoVio.paintmelib.stsGrid.stsLoadBitMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The control panel's pictures, arrows, coin and music, driven by touches on the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.PHONE)
public class PanelTest {

	/**
	 * The outline drawable id of a picture, 0 when the picture ships no outline.
	 */
	static int outline(AppRun app, int picture) {
		return stsLoadBitMap.GetIdentifierePic(app.activity, picture, 0);
	}

	/**
	 * Taps the sprite's centre and then runs the looper until the picture task started by the tap
	 * has finished.
	 */
	static void tapArrow(AppRun app, stsSprite arrow) {
		app.tap(arrow.x + arrow.width / 2f, arrow.y + arrow.height / 2f);
		app.waitLoaded();
	}

	@Test
	public void pictureButtonShowsTheThumbnailsAndATapLoadsThatPicture() {
		AppRun app = new AppRun();
		stsColorSelector sel = app.selector();
		// A tap just above the wheel's centre, at a fifth of its radius, opens the picture dialog.
		app.tap(sel.cntX, sel.cntY - sel.MainRad * 0.2f);
		Dialog d = ShadowDialog.getLatestDialog();
		assertSame(sel.dlgPic, d);
		assertTrue(d.isShowing());
		// Lets the dialog lay out the grid, so that the thumbnails exist as child views.
		AppRun.idle();
		stsFloatGridView grid = AppRun.find(d.getWindow().getDecorView(), stsFloatGridView.class);
		// One thumbnail per shipped picture, COUNT_PICS being 3.
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(((ImageView) grid.getChildAt(2)).getDrawable() != null);

		// Position 1 is picture 2, since positions start at 0 and picture names at 1.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
		assertFalse(d.isShowing());
		// Choosing a picture closes the grid and shows a progress dialog until the load finishes.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		app.waitLoaded();
		assertFalse(progress.isShowing());
		assertEquals(outline(app, 2), app.leaf().sEdgePic.ResID);
		// the arrows go on from the picture chosen
		tapArrow(app, app.panel().ArrowRight);
		// Right from picture 2 is picture 3, which has no outline and shows the coin.
		assertTrue(app.leaf().bShowCoin);
	}

	@Test
	public void arrowsStepThroughThePicturesWrappingAroundAndLookPressedWhileHeld() {
		AppRun app = new AppRun();
		stsControlPanel panel = app.panel();
		stsSprite right = panel.ArrowRight;
		// A point on the arrow's brown part, where the press highlight can be seen.
		int x = (int) (right.x + right.width * 0.3f), y = (int) (right.y + right.height / 2);
		int released = app.pixel(x, y);
		app.touch(MotionEvent.ACTION_DOWN, x, y);
		int pressed = app.pixel(x, y);
		// While held, the arrow is drawn lighter in red and green; on release the exact earlier
		// pixel returns.
		assertTrue(Color.red(pressed) > Color.red(released) && Color.green(pressed) > Color.green(released));
		app.touch(MotionEvent.ACTION_UP, x, y);
		assertEquals(released, app.pixel(x, y));
		app.waitLoaded();
		// The released tap moved from picture 1 to picture 2.
		assertEquals(outline(app, 2), app.leaf().sEdgePic.ResID);

		// Two steps right go 2 to 3 (coin), then wrap from 3 to 1; two steps left wrap from 1 to 3
		// (coin), then go to 2.
		tapArrow(app, right);
		assertTrue(app.leaf().bShowCoin);
		tapArrow(app, right);
		assertEquals(outline(app, 1), app.leaf().sEdgePic.ResID);
		tapArrow(app, panel.ArrowLeft);
		assertTrue(app.leaf().bShowCoin);
		tapArrow(app, panel.ArrowLeft);
		assertEquals(outline(app, 2), app.leaf().sEdgePic.ResID);
	}

	@Test
	public void lockedPictureShowsTheCoinWhichOffersTheFullVersionAndStaysLocked() {
		AppRun app = new AppRun();
		// Left from picture 1 wraps round to picture 3.
		tapArrow(app, app.panel().ArrowLeft);
		stsPaintLeaf leaf = app.leaf();
		assertEquals(0, outline(app, 3));
		assertTrue(leaf.bShowCoin);
		stsSprite coin = leaf.sCoin;
		float cx = coin.x + coin.width / 2f, cy = coin.y + coin.height / 2f;
		// At 12% of the coin's width the coin shows its gold colour.
		AppRun.assertColor(0xFFE6B422, app.pixel((int) (coin.x + coin.width * 0.12f), (int) cy));

		app.tap(cx, cy);
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(buy.isShowing());
		assertEquals(app.activity.getString(R.string.BuyFullVersion), shadowOf(buy).getMessage().toString());
		// Cancelling closes the offer without starting anything.
		buy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		assertFalse(buy.isShowing());
		assertNull(shadowOf(app.activity).getNextStartedActivity());

		app.tap(cx, cy);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// Each tap on the coin builds a new dialog.
		assertNotEquals(buy, again);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// Accepting starts a view intent for the store link string; the picture stays locked, with
		// no outline bitmap loaded.
		Intent store = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(app.activity.getString(R.string.android_paintme_link), store.getDataString());
		assertTrue(leaf.bShowCoin);
		assertNull(leaf.sEdgePic.bmp);
	}

	@Test
	public void musicBoxTogglesTheSoundServiceKeptAcrossPauseAndResume() {
		AppRun app = new AppRun();
		stsControlPanel panel = app.panel();
		// the music box lies on the panel's strip right of the wheel: a drag brings it in
		app.dragPanelLeft();
		stsCheckBox box = panel.CheckSN;
		float cx = box.curX + box.GetWidth() / 2f, cy = box.curY + box.GetHeight() / 2f;
		// After the drag the whole box lies inside the view.
		assertTrue(cx + box.GetWidth() / 2f < app.view.getWidth());
		assertFalse(box.checked);

		app.tap(cx, cy);
		assertTrue(box.checked);
		// A checked box draws green at 10% of its width, starts the sound service and stores the
		// string "true" under the music preference key.
		AppRun.assertColor(0xFF2E9E4F, app.pixel((int) (box.curX + box.GetWidth() * 0.1f), (int) cy));
		Intent started = shadowOf(app.activity).getNextStartedService();
		assertEquals(stsSoundService.class.getName(), started.getComponent().getClassName());
		assertEquals("true", app.activity.getSharedPreferences(app.activity.getString(R.string.PaintMeLibPref),
				Context.MODE_PRIVATE).getString("PintMeCheckSN", null));

		// Pausing stops the service; resuming with the box still checked starts it again.
		app.controller.pause();
		assertEquals(stsSoundService.class.getName(), shadowOf(app.activity).getNextStoppedService().getComponent().getClassName());
		app.controller.resume();
		assertEquals(stsSoundService.class.getName(), shadowOf(app.activity).getNextStartedService().getComponent().getClassName());

		// Unchecking stops the service and starts nothing.
		app.tap(cx, cy);
		assertFalse(box.checked);
		assertEquals(stsSoundService.class.getName(), shadowOf(app.activity).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app.activity).getNextStartedService());
	}

	@Test
	public void soundServicePlaysTheToneInALoopUntilStopped() {
		// Registers media for the raw resource's URI, 1000 ms long and with no preparation delay,
		// so the shadow player can create and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.evnoVio.paintmelight/" + R.raw.sound_bgs),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Start flags 0 and start id 1.
		ServiceController<stsSoundService> service = Robolectric.buildService(stsSoundService.class).create().startCommand(0, 1);
		MediaPlayer player = service.get().player;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// The shadow is kept before destroy, because the service then clears its player field.
		ShadowMediaPlayer shadow = shadowOf(player);
		service.destroy();
		// END is the state a released player reaches.
		assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
		assertNull(service.get().player);
	}
}
