package com.evnoVio.paintmelib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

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
 * picture has loaded, the screen goes to target/screen.png. Run: mvn -B test -Dtest=LaunchApp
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
		File out = new File("target/screen.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			app.view.mBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Screen written to " + out.getAbsolutePath());
	}
}
