package com.evnoVio.paintmelib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evnoVio.paintmelight.StsPaintMeLightActivity;
import com.evnoVio.paintmelight.stsSplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app: the splash, then after its 500 ms the main screen it asks for; once the first
 * picture has loaded, the screen (banner and paint view) goes to target/screen.png. Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.PHONE)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		stsSplashActivity splash = Robolectric.buildActivity(stsSplashActivity.class).setup().get();
		AppRun.idle();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		AppRun app = new AppRun(Robolectric.buildActivity(StsPaintMeLightActivity.class, next).setup());
		// the window's views (the banner) with the paint view's bitmap in its place
		View root = app.view.getRootView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		root.draw(canvas);
		int[] at = new int[2];
		app.view.getLocationInWindow(at);
		canvas.drawBitmap(app.view.mBitmap, at[0], at[1], null);
		File out = new File("target/screen.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Screen written to " + out.getAbsolutePath());
	}
}
