/*
 * Drives the tap entry point, handleSuccess, in four cases. With ads loaded and the store app
 * installed, each tap opens the current ad, records the click in InstallDao, posts it to /ad_click
 * and moves on. Before any load, two taps call the action callback once. An empty app key does
 * nothing. Without the store app, the picks callback is called.
 */
package app.ads.picks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import java.net.URLEncoder;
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
public class ShowAdTest {

	private AdServerStub server;
	private Application app;
	private int actions;
	private int loads;
	private final ActionCallback action = () -> actions++;
	private final PicksCallback loaded = () -> loads++;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new AdServerStub();
	}

	@After
	public void stop() {
		Device.stop(server);
	}

	@Test
	public void tapOpensCurrentAdInPlayStoreRecordsAndReportsClickThenMovesOn() throws Exception {
		// The store app must be installed, otherwise the tap falls back to the picks callback, as
		// the last test shows.
		Device.install("com.android.vending");
		AdPicks picks = Device.loadTwoAds(server);
		// the 15 s time-out must not move on from an ad whose store link is ready
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

		picks.handleSuccess(action, loaded);
		Device.assertOpened("market://details?id=com.example.game");
		Cursor row = InstallDao.getInstance(app).queryByPackage("com.example.game");
		assertTrue(row.moveToFirst());
		// clickTime is stored as a string of epoch milliseconds, so it is parsed before the
		// less-than-a-minute check.
		long clickTime = Long.parseLong(row.getString(row.getColumnIndex("clickTime")));
		assertTrue(System.currentTimeMillis() - clickTime < 60000);
		// The stored posturl is the ad's conversion link, while the click post below carries its
		// click link.
		assertEquals("http://cooperation.adhost.example:17209/conv?id=1", row.getString(row.getColumnIndex("posturl")));
		assertEquals("Initech", row.getString(row.getColumnIndex("company")));
		row.close();
		// The click post goes out asynchronously, so the main looper runs until it arrives.
		Device.idleUntil(() -> server.received("/ad_click").size() == 1);
		AdServerStub.Received click = server.received("/ad_click").get(0);
		assertEquals("POST", click.method);
		assertTrue(click.body.contains("packageName=com.example.game"));
		assertTrue(click.body.contains("url=" + URLEncoder.encode("http://cooperation.adhost.example:17209/click?id=1", "UTF-8")));
		assertTrue(click.body.contains("company=Initech"));
		assertEquals("com.example.chat", AdLauncher.currentItem.getPackageName());

		// The next two taps wrap around the two-item list: chat, then game again.
		picks.handleSuccess(action, loaded);
		Device.assertOpened("market://details?id=com.example.chat");
		picks.handleSuccess(action, loaded);
		Device.assertOpened("market://details?id=com.example.game");
		// Neither callback fires while ads can be opened.
		assertEquals(0, actions + loads);
	}

	@Test
	public void tapBeforeLoadCallsActionCallbackOnceWithinASecond() {
		AdPicks picks = AdPicks.getInstance(app, "key", 0, 0);
		picks.handleSuccess(action, loaded);
		picks.handleSuccess(action, loaded);
		assertEquals(1, actions);
	}

	@Test
	public void tapWithEmptyAppKeyDoesNothing() {
		// With an empty app key, a tap calls neither callback.
		AdPicks picks = AdPicks.getInstance(app, "", 0, 0);
		picks.handleSuccess(action, loaded);
		assertEquals(0, actions + loads);
	}

	@Test
	public void tapWithoutPlayStoreCallsPicksCallback() throws Exception {
		AdPicks picks = Device.loadTwoAds(server);
		picks.handleSuccess(action, loaded);
		// com.android.vending is not installed here, so no activity starts and the picks callback
		// fires instead.
		assertEquals(1, loads);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
