package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public final class AppUtil {

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks only whether the package exists. Other exceptions are not caught.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The host app's campaign, from the meta-data "campaign" of its manifest
	 * @return the campaign, or "" when it has none
	 */
	public static String getCampaign(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
			// A value that is not text comes back as its String.valueOf form. With no meta-data at
			// all, "" is returned, which gives "campaign=" in the ads request.
			if (info.metaData != null && info.metaData.get("campaign") != null) {
				return String.valueOf(info.metaData.get("campaign"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/**
	 * Builds and starts a request queue with a disk cache
	 * @param stack the HTTP stack, or null for HttpURLConnection's
	 */
	public static RequestQueue newRequestQueue(Context context, BaseHttpStack stack) {
		// The cache lives in "volley" under the app's cache directory.
		RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
							new BasicNetwork(stack == null ? new HurlStack() : stack));
		// The queue is started before it is returned, so added requests run at once.
		queue.start();
		return queue;
	}

	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		// Volley gives null here when the response says no-cache or no-store.
		return HttpHeaderParser.parseCacheHeaders(response);
	}
}
