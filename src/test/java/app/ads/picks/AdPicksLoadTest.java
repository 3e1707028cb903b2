/*
 * Checks the first load. Starting the library sends one GET to /apps. The ads list it gets back
 * puts the app that is not installed before the installed one, and the first item becomes the
 * current one.
 */
package app.ads.picks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServerStub;
import app.ads.picks.model.AdItem;
import app.ads.picks.model.AdLauncher;

@RunWith(RobolectricTestRunner.class)
public class AdPicksLoadTest {

	private AdServerStub server;

	@Before
	public void startServer() throws Exception {
		server = new AdServerStub();
	}

	@After
	public void stop() {
		Device.stop(server);
	}

	@Test
	public void loadsAdsNotInstalledFirstAndTracksImpressions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Installing the game makes it the ad expected last in the list.
		Device.install("com.example.game");

		// Returns once two impression tracks have arrived, by which point the list is loaded.
		Device.loadTwoAds(server);

		assertEquals(1, server.received("/apps").size());
		AdServerStub.Received request = server.received("/apps").get(0);
		assertEquals("GET", request.method);
		// The tail from app_key on is what RequestUrlBuilder.build makes from key, 0 and 0.
		assertEquals("/apps?page=1&size=10&campaign=&category=apps&version_code=113&app_key=key&package_name="
							+ app.getPackageName() + "&delay=0&interval=0", request.uri);
		assertEquals(2, AdLauncher.items.size());
		assertEquals("com.example.chat", ((AdItem) AdLauncher.items.get(0)).getPackageName());
		assertEquals("com.example.game", ((AdItem) AdLauncher.items.get(1)).getPackageName());
		assertSame(AdLauncher.items.get(0), AdLauncher.currentItem);
	}
}
