/*
 * Robolectric tests that drive the share panel by tapping the running AppRun, then follow the
 * Facebook and Twitter steps up to their requests. The Facebook SDK's executor is replaced with a
 * list, so its tasks are queued but never run. photoRequest digs the photo request out of that
 * list by reflection, and a test calls its callback by hand. Twitter uploads go through twitter4j
 * system properties to a local HttpServer. The network state is set on the ConnectivityManager
 * shadow. The static Facebook session and application id are cleared after each test.
 */
package com.evnoVio.paintmelib.SocNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.evnoVio.paintmelib.AppRun;
import com.evnoVio.paintmelib.R;
import com.evnoVio.paintmelib.stsCheckBox;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.LoginActivity;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Settings;

import com.sun.net.httpserver.HttpServer;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The share panel: its boxes, the network check, and the Facebook and Twitter steps up to the request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.PHONE)
public class ShareTest {
	/**
	 * Tasks the Facebook SDK hands to its executor. They are never run, so each request stays
	 * queued here for photoRequest to inspect.
	 */
	final List<Runnable> fbRequests = new ArrayList<Runnable>();
	AppRun app;
	stsSocPanel share;

	@Before
	public void start() {
		// Set before AppRun is built, so every task the SDK queues from then on lands in the list.
		Settings.setExecutor(fbRequests::add);
		app = new AppRun();
		share = app.share();
		// The taps in each test use panel coordinates taken after this drag.
		app.dragPanelLeft();
		network(true);
	}

	@After
	public void closeFacebook() {
		// The active session and the application id are static in the SDK. Clearing them keeps a
		// session opened by one test out of the next.
		Session s = Session.getActiveSession();
		if (s != null) s.closeAndClearTokenInformation();
		Session.setActiveSession(null);
		Settings.setApplicationId(null);
	}

	void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Passing null as the active network is how the panel sees no connection, as
		// withoutANetworkShareOnlySaysSo checks.
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	void tap(stsCheckBox box) {
		// Taps the centre of the box, found from its current corner plus half its width and
		// height.
		app.tap(box.curX + box.GetWidth() / 2f, box.curY + box.GetHeight() / 2f);
	}

	void tapShare() {
		app.tap(share.btnShare.x + share.btnShare.width / 2f, share.btnShare.y + share.btnShare.height / 2f);
	}

	@Test
	public void boxesToggleAndComeBackAfterRecreation() {
		// The share button must end inside the view, or tapShare would miss it.
		assertTrue(share.btnShare.x + share.btnShare.width < app.view.getWidth());
		tap(share.CheckFB);
		tap(share.CheckTW);
		assertTrue(share.CheckFB.checked && share.CheckTW.checked);
		// Once the box is checked, a pixel 4 right of and 10 below its corner must show this exact
		// colour.
		AppRun.assertColor(0xFF3B5998, app.pixel((int) share.CheckFB.curX + 4, (int) share.CheckFB.curY + 10));
		tap(share.CheckTW);
		assertFalse(share.CheckTW.checked);
		// After recreation the panel is rebuilt from saved state: the Facebook box is still
		// checked and the Twitter box, unchecked a moment ago, stays unchecked.
		stsSocPanel again = app.recreate().share();
		assertTrue(again.CheckFB.checked);
		assertFalse(again.CheckTW.checked);
	}

	@Test
	public void withoutANetworkShareOnlySaysSo() {
		tap(share.CheckFB);
		network(false);
		tapShare();
		assertEquals(app.activity.getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast());
		// Failing the network check must stop the share before any picture is made or any Facebook
		// step is created.
		assertNull(share.bmpToPost);
		assertNull(share.sFaceBook);
		assertNull(shadowOf(app.activity).getNextStartedActivity());
	}

	@Test
	public void facebookStepLogsInThenPostsThePictureAndHandsOnToTwitter() throws Exception {
		tap(share.CheckFB);
		tapShare();
		Bitmap picture = share.bmpToPost;
		// The posted picture is 30 percent of the view's width, truncated. For example, a 480
		// pixel view gives 144.
		assertEquals((int) (app.view.getWidth() * 0.3f), picture.getWidth());
		// With no open session, the Facebook step starts the SDK's LoginActivity for a result,
		// using the Session's default request code.
		ShadowActivity.IntentForResult login = shadowOf(app.activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, login.requestCode);
		// the activity hands the login's result on to the Facebook step
		shadowOf(app.activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		AppRun.idle();
		assertTrue(Session.getActiveSession().isClosed());
		// A cancelled login must queue no photo request.
		assertNull(photoRequest());
		// the cancelled login ends the step, and the same step asked again logs in anew
		assertTrue(picture.isRecycled());
		// The same step object, asked again with a new bitmap, starts a new login instead of
		// reusing the closed session.
		share.sFaceBook.RequestPostDatas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "again");
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// a session that a login left open, holding the publish permission
		Settings.setApplicationId("test-app");
		// A token that already holds publish_actions lets the next share skip the login and queue
		// the photo request at once.
		Session.openActiveSessionWithAccessToken(app.activity, AccessToken.createFromExistingAccessToken("token",
				null, null, null, Arrays.asList("publish_actions")), null);
		tapShare();
		Request request = photoRequest();
		assertEquals("me/photos", request.getGraphPath());
		assertEquals(HttpMethod.POST, request.getHttpMethod());
		// assertSame checks that the request carries the very bitmap held in bmpToPost, not a
		// copy.
		assertSame(share.bmpToPost, request.getParameters().getParcelable("picture"));
		// The message is two pairs of strings, each joined by a space, with a blank line between
		// the pairs.
		assertEquals(app.activity.getString(R.string.message_fb) + " " + app.activity.getString(R.string.android_paintmelinght_link)
				+ "\n\n" + app.activity.getString(R.string.message_fb_group) + " "
				+ app.activity.getString(R.string.message_fb_group_link), request.getParameters().getString("message"));
		Dialog spinner = ShadowDialog.getLatestDialog();
		// A progress dialog stays showing while the request is queued and unanswered.
		assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());

		// the end, here a failure, closes the spinner and hands on; the Twitter box is not checked
		Bitmap posted = share.bmpToPost;
		// Response has no public constructor for an error, so reflection builds one. The callback
		// is then called by hand, because the executor never runs the request.
		Constructor<Response> failed = Response.class.getDeclaredConstructor(Request.class,
				java.net.HttpURLConnection.class, FacebookRequestError.class);
		failed.setAccessible(true);
		request.getCallback().onCompleted(failed.newInstance(request, null, new FacebookRequestError(500, "test", "no server")));
		AppRun.idle();
		assertFalse(spinner.isShowing());
		assertNull(share.bmpToPost);
		// Ending the step, even on failure, drops bmpToPost and recycles the bitmap that was
		// posted.
		assertTrue(posted.isRecycled());
	}

	@Test
	public void refusedPublishPermissionEndsTheFacebookStep() {
		Settings.setApplicationId("test-app");
		// This session holds only basic_info, so the share has to ask for the publish permission
		// first.
		Session.openActiveSessionWithAccessToken(app.activity, AccessToken.createFromExistingAccessToken("token",
				null, null, null, Arrays.asList("basic_info")), null);
		// a host forwarding its lifecycle before any share
		share.onResume();
		share.onSaveInstanceState(new Bundle());
		share.onPause();
		tap(share.CheckFB);
		tapShare();
		Bitmap picture = share.bmpToPost;
		ShadowActivity.IntentForResult ask = shadowOf(app.activity).getNextStartedActivityForResult();
		// The permission request goes through the same LoginActivity.
		assertEquals(LoginActivity.class.getName(), ask.intent.getComponent().getClassName());
		// The panel is resumed before the result arrives, as a host activity would be.
		share.onResume();
		shadowOf(app.activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		AppRun.idle();
		// A refused permission ends the step without starting another login.
		assertNull(shadowOf(app.activity).getNextStartedActivityForResult());
		assertNull(share.bmpToPost);
		assertTrue(picture.isRecycled());
		share.onPause();
	}

	/** The photo request among the tasks the Facebook SDK handed its executor, or null. */
	Request photoRequest() throws Exception {
		// getRequests is not public, so it is opened by reflection once, before the loop.
		Method batch = RequestAsyncTask.class.getDeclaredMethod("getRequests");
		batch.setAccessible(true);
		// Each queued Runnable may hold the RequestAsyncTask either in a field of that type or as
		// the enclosing instance in the field named this$0. Only those fields are read.
		for (Runnable queued : fbRequests)
			for (Field outer : queued.getClass().getDeclaredFields()) {
				if (!RequestAsyncTask.class.isAssignableFrom(outer.getType()) && !outer.getName().equals("this$0")) continue;
				outer.setAccessible(true);
				Object task = outer.get(queued);
				if (!(task instanceof RequestAsyncTask)) continue;
				// Only the first request of each batch is checked against the photo path.
				Request request = ((RequestBatch) batch.invoke(task)).get(0);
				if ("me/photos".equals(request.getGraphPath())) return request;
			}
		// Null means no photo request was queued, for example after a cancelled login.
		return null;
	}

	@Test
	public void twitterStepLogsInPostsTheShareOnceAndTellsAFailedUpload() throws Exception {
		tap(share.CheckTW);
		tapShare();
		Bitmap picture = share.bmpToPost;
		ShadowActivity.IntentForResult login = shadowOf(app.activity).getNextStartedActivityForResult();
		// Twitter's login goes through the app's own stsTWPrepareRequestTokenActivity, started for
		// a result.
		assertEquals(stsTWPrepareRequestTokenActivity.class.getName(), login.intent.getComponent().getClassName());
		// the browser's callback comes back to that activity's running instance
		ResolveInfo callback = app.activity.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("stspantmetest://callback?oauth_verifier=v")).addCategory(Intent.CATEGORY_BROWSABLE), 0);
		assertEquals(stsTWPrepareRequestTokenActivity.class.getName(), callback.activityInfo.name);
		// LAUNCH_SINGLE_TOP is what routes the browser's callback to the existing instance instead
		// of a new one.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, callback.activityInfo.launchMode);
		// While the login is pending, the picture must stay alive for the later upload.
		assertTrue(picture != null && !picture.isRecycled());

		// twitter4j's base URL is a setting: this test points it at a server on this machine
		List<String> uploads = new ArrayList<String>();
		// The status code sits in a one-element array so the handler lambda can read the value the
		// test changes later.
		int[] reply = {200};
		// Port 0 lets the system pick a free port, which is then read back for the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			uploads.add(exchange.getRequestURI().getPath() + "\n" + read(exchange.getRequestBody()));
			byte[] status = "{\"id\":1,\"text\":\"posted\"}".getBytes(StandardCharsets.UTF_8);
			// -1 tells HttpExchange that no body follows, so a non-200 reply carries no status
			// JSON.
			exchange.sendResponseHeaders(reply[0], reply[0] == 200 ? status.length : -1);
			if (reply[0] == 200) exchange.getResponseBody().write(status);
			exchange.close();
		});
		server.start();
		System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		System.setProperty("twitter4j.http.useSSL", "false");
		try {
			// the login saves the tokens and reports to the handler; a host also forwards its result
			app.activity.getSharedPreferences(app.activity.getString(R.string.stsTWPref), 0).edit()
					.putString("oauth_token", "token").putString("oauth_token_secret", "secret").commit();
			// The activity is built without being created. GetResultFinish(true) sets its result
			// intent, which is then forwarded to the Twitter step with the original request code.
			stsTWPrepareRequestTokenActivity done = Robolectric.buildActivity(stsTWPrepareRequestTokenActivity.class).get();
			done.GetResultFinish(true);
			AppRun.idle();
			share.sTwitter.onActivityResult(login.requestCode, Activity.RESULT_OK, shadowOf(done).getResultIntent());
			AppRun.idle();
			Dialog spinner = ShadowDialog.getLatestDialog();
			assertTrue(spinner instanceof ProgressDialog);
			waitPosted();
			// Exactly one upload means the share was posted once.
			assertEquals(1, uploads.size());
			assertTrue(uploads.get(0).startsWith("/statuses/update_with_media.json"));
			assertTrue(uploads.get(0).contains(app.activity.getString(R.string.message_tw) + " | "));
			// the picture goes as a JPEG in the media part
			assertTrue(uploads.get(0).contains("media[]"));
			// read keeps each byte as one char, so the raw JPEG bytes can be matched here as
			// chars.
			assertTrue(uploads.get(0).contains("\u00FF\u00D8\u00FF"));
			assertFalse(spinner.isShowing());
			assertEquals(app.activity.getString(R.string.succes_upload_tw), ShadowToast.getTextOfLatestToast());
			assertTrue(picture.isRecycled());

			// with the tokens kept, the next share uploads at once; a refused upload is not told as posted
			reply[0] = 500;
			tapShare();
			waitPosted();
			// The second share uploads straight away, without a new login, because the tokens were
			// kept.
			assertEquals(2, uploads.size());
			assertNotEquals(app.activity.getString(R.string.succes_upload_tw), ShadowToast.getTextOfLatestToast());
			assertNull(share.bmpToPost);
		} finally {
			// The properties and the server are cleared even when an assertion fails, so later
			// tests don't send requests to a stopped server.
			System.clearProperty("twitter4j.restBaseURL");
			System.clearProperty("twitter4j.http.useSSL");
			server.stop(0);
		}
	}

	/** Runs the main looper until the share has ended. */
	void waitPosted() {
		// Polls for up to 10000 ms while running the main looper, failing with the given message
		// if bmpToPost never becomes null.
		AppRun.waitFor(10000, "share not ended", () -> share.bmpToPost == null);
	}

	@Test
	public void failedTwitterTokenExchangeIsToldAndEndsAsNoLogin() throws Exception {
		stsTWPrepareRequestTokenActivity login = Robolectric.buildActivity(stsTWPrepareRequestTokenActivity.class).get();
		// a callback without a verifier, for a consumer that holds no request token
		AsyncTask<Uri, Void, Boolean> exchange = login.new RetrieveAccessTokenTask(login, new CommonsHttpOAuthConsumer("key", "secret"),
				new CommonsHttpOAuthProvider("http://127.0.0.1:9/r", "http://127.0.0.1:9/a", "http://127.0.0.1:9/z"),
				login.getSharedPreferences(login.getString(R.string.stsTWPref), 0)).execute(Uri.parse("stspantmetest://callback"));
		// The task runs in the background, so the test waits until its status is FINISHED before
		// reading the result.
		AppRun.waitFor(10000, "token exchange not ended", () -> exchange.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(exchange.get());
		// A failed exchange returns false and shows a toast starting with the task's error text.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR RetrieveAccessTokenTask"));
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads in 8 KB chunks until read returns -1.
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		// ISO-8859-1 maps every byte to the char of the same value, so binary parts of the upload
		// stay searchable.
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}
}
