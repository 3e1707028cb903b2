/*
 * Checks the two WebView clients on a list of two ads whose app_link is a tracking link. The
 * hidden redirect WebView loads the first ad's link in the background and takes a store link as
 * its answer. A tap on the second, unresolved ad loads its link in the visible webView; when a
 * store link comes, that WebView opens the store and the click is recorded and posted. A second
 * case checks that a store link arriving eight seconds after the tap is not opened.
 */
package app.ads.picks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServerStub;
import app.ads.install.db.InstallDao;
import app.ads.picks.model.AdLauncher;

@RunWith(RobolectricTestRunner.class)
public class WebClientsTest {

	/**
	 * Neither ad carries a store link yet, so each one must be resolved by following its app_link.
	 * Only the second ad has a click_record_url.
	 */
	private static final String ADS = "["
						+ "{\"app_link\": \"http://www.adhost.example:17209/track?id=3\", \"packageName\": \"com.example.puzzle\","
						+ " \"impression_track_url\": \"http://cooperation.adhost.example:17209/impression?id=3\"},"
						+ "{\"app_link\": \"http://www.adhost.example:17209/track?id=4\", \"packageName\": \"com.example.notes\","
						+ " \"click_record_url\": \"http://cooperation.adhost.example:17209/click?id=4\","
						+ " \"impression_track_url\": \"http://cooperation.adhost.example:17209/impression?id=4\"}]";

	private AdServerStub server;
	private Application app;
	private int actions;
	private int loads;
	private final ActionCallback action = () -> actions++;
	private final PicksCallback loaded = () -> loads++;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new AdServerStub(ADS);
		Device.install("com.android.vending");
	}

	@After
	public void stop() {
		Device.stop(server);
	}

	@Test
	public void trackingLinksResolveToPlayStoreInTheBackgroundOrOnTap() throws Exception {
		AdPicks picks = Device.loadTwoAds(server);
		// The hidden WebView is a private static field, so it is read by reflection.
		Field field = AdLauncher.class.getDeclaredField("redirectWebView");
		field.setAccessible(true);
		WebView hidden = (WebView) field.get(null);
		assertEquals("http://www.adhost.example:17209/track?id=3", shadowOf(hidden).getLastLoadedUrl());
		WebViewClient redirect = shadowOf(hidden).getWebViewClient();
		// A non-store hop returns false, so the WebView keeps following it. A store link returns
		// true and stops there.
		assertFalse(redirect.shouldOverrideUrlLoading(hidden, "http://www.adhost.example:17209/hop"));
		assertTrue(redirect.shouldOverrideUrlLoading(hidden, "https://play.google.com/store/apps/details?id=com.example.puzzle"));

		picks.handleSuccess(action, loaded);
		Device.assertOpened("market://details?id=com.example.puzzle");

		// the second ad's link has not resolved: the tap loads it for the user
		picks.handleSuccess(action, loaded);
		// Nothing opens yet; the action callback runs once while the tracking link loads.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, actions);
		WebView preview = AdLauncher.webView;
		assertEquals("http://www.adhost.example:17209/track?id=4", shadowOf(preview).getLastLoadedUrl());
		WebViewClient client = shadowOf(preview).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(preview, "http://www.adhost.example:17209/hop"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(preview, "market://details?id=com.example.notes"));
		Device.assertOpened("market://details?id=com.example.notes");
		// A click opened through the preview client is also recorded in the install table.
		Cursor row = InstallDao.getInstance(app).queryByPackage("com.example.notes");
		assertTrue(row.moveToFirst());
		row.close();
		Device.idleUntil(() -> server.received("/ad_click").size() == 2);
		assertTrue(server.received("/ad_click").get(1).body.contains("packageName=com.example.notes"));
	}

	@Test
	public void redirectAfterEightSecondsIsNotOpened() throws Exception {
		AdPicks picks = Device.loadTwoAds(server);
		picks.handleSuccess(action, loaded);
		// By eight seconds the tap's time-out has fired and called the picks callback once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(1, loads);

		WebView preview = AdLauncher.webView;
		// The late store link is still consumed, yet no activity starts.
		assertTrue(shadowOf(preview).getWebViewClient().shouldOverrideUrlLoading(preview, "market://details?id=com.example.puzzle"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
