/*
 * Checks install reporting. Two clicks are stored through InstallDao, one a minute old and one two
 * hours old. Then three package-added broadcasts arrive. Only the app clicked within the hour gets
 * a POST to /ad_install, and that POST carries its package, its conversion link and its company.
 */
package app.ads.picks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServerStub;
import app.ads.install.db.InstallDao;

@RunWith(RobolectricTestRunner.class)
public class PackageAddedReceiverTest {

	private AdServerStub server;

	@After
	public void stop() {
		Device.stop(server);
	}

	@Test
	public void installOfClickedAppIsReportedAndNoOtherIs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = new AdServerStub();
		// Created before the broadcasts so the library is running when they arrive.
		AdPicks.getInstance(app, "key", 0, 0);
		ContentValues click = new ContentValues();
		click.put("appPackage", "com.example.game");
		// 60000 ms places this click one minute before now, inside the hour.
		click.put("clickTime", String.valueOf(System.currentTimeMillis() - 60000L));
		click.put("posturl", "http://cooperation.adhost.example:17209/conv?id=7");
		click.put("company", "Initech");
		InstallDao.getInstance(app).insert(click);
		// an install more than an hour after its click is not reported
		click.put("appPackage", "com.example.old");
		// 7200000 ms places this click two hours back.
		click.put("clickTime", String.valueOf(System.currentTimeMillis() - 7200000L));
		InstallDao.getInstance(app).insert(click);

		// com.example.other has no stored click at all, so it must not be reported either.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.old")));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		Device.idleUntil(() -> server.received("/ad_install").size() == 1);
		// The pause gives any extra report time to reach the server before the count is checked.
		Thread.sleep(300);
		Device.idleUntil(() -> true);

		assertEquals(1, server.received("/ad_install").size());
		AdServerStub.Received install = server.received("/ad_install").get(0);
		assertEquals("POST", install.method);
		assertTrue(install.body.contains("packageName=com.example.game"));
		// The body is form-encoded, so the link is compared in its URL-encoded form.
		assertTrue(install.body.contains("url=" + URLEncoder.encode("http://cooperation.adhost.example:17209/conv?id=7", "UTF-8")));
		assertTrue(install.body.contains("company=Initech"));
	}
}
