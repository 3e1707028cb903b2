package app.ads.picks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import adserver.AdServerStub;

/** The Robolectric device the tests run the library on. */
public final class Device {

	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Robolectric's package manager then finds the package, as AppUtil.isAppInstalled asks.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the main looper, where the HTTP library hands its answers, until the condition holds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds of wall time. The sleep gives the HTTP threads time to answer before the
		// main looper runs their callbacks.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the library with an app key and waits until it has loaded the stand-in's two ads. */
	public static AdPicks loadTwoAds(AdServerStub server) throws InterruptedException {
		AdPicks picks = AdPicks.getInstance(RuntimeEnvironment.getApplication(), "key", 0, 0);
		// Two impression requests are taken as the sign that a list of two ads has loaded. A list
		// of another length needs another count.
		idleUntil(() -> server.received("/impression").size() == 2);
		return picks;
	}

	/** Asserts that the next activity started is the Play Store on the given link. */
	public static void assertOpened(String link) {
		// Robolectric removes the intent it returns here, so successive opens are asserted in
		// order. If nothing was started, the intent is null and this fails with an exception.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(link, intent.getDataString());
		assertEquals("com.android.vending", intent.getComponent().getPackageName());
	}

	/** Ends the library's instance, if any, and the stand-in, if any. */
	public static void stop(AdServerStub server) {
		if (AdPicks.instance != null) {
			AdPicks.instance.destroy();
		}
		if (server != null) {
			// Stopping the server frees port 17209 for the server of the next test.
			server.stop();
		}
	}
}
