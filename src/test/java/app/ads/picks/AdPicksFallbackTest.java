package app.ads.picks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServerStub;
import app.ads.picks.model.AdLauncher;

@RunWith(RobolectricTestRunner.class)
public class AdPicksFallbackTest {

	private AdServerStub server;
	private int actions;
	private int loads;

	@After
	public void stop() {
		Device.stop(server);
	}

	@Test
	public void failedLoadOpensPresetThenCallsBackWhenNoneIsLeftThenReloads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The Play Store must be present for a tap to open a store link.
		Device.install("com.android.vending");
		ActionCallback action = () -> actions++;
		PicksCallback loaded = () -> loads++;

		// the server is not answering: the user's tap gets a preset app
		AdPicks picks = AdPicks.getInstance(app, "key", 0, 0);
		// The action callback runs at once, before any preset is opened.
		picks.handleSuccess(action, loaded);
		assertEquals(1, actions);
		// This test takes mode 3 to mean the preset has been opened.
		Device.idleUntil(() -> picks.mode == 3);
		Device.assertOpened("https://play.google.com/store/apps/details?id=com.mx.browser&referrer=utm_source%3Dacmehome%26utm_medium%3Ddesktop%26utm_campaign%3D6201210000");

		// every preset app installed: the next tap reloads, fails again, and the host is called back
		AdLauncher.presets.clear();
		picks.handleSuccess(action, loaded);
		// With no preset left, the failed reload ends in the picks callback.
		Device.idleUntil(() -> loads == 1);

		// the server answers now: the next tap reloads the list and opens its first ad at once
		server = new AdServerStub();
		picks.handleSuccess(action, loaded);
		Device.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Device.assertOpened("market://details?id=com.example.game");
		// The /apps request made for this tap is the only one this server saw.
		assertEquals(1, server.received("/apps").size());
	}
}
