package app.ads.picks.model;

import android.content.Context;
import android.net.Uri;

import app.ads.picks.AdPicks;

/**
 * Builds the rest of the ads request's query string.
 *
 */
public final class RequestUrlBuilder {

	private Context context;
	private long delay;
	private long interval;

	public RequestUrlBuilder(Context context, long delay, long interval) {
		this.context = context;
		this.delay = delay;
		this.interval = interval;
	}

	/**
	 * @return the app key, the host app's package name, the delay and the interval, beginning with "&"
	 */
	public final String build() {
		// Only the two strings are encoded. An example from the tests:
		// &app_key=key&package_name=<package>&delay=0&interval=0.
		return "&app_key=" + Uri.encode(AdPicks.appKey) + "&package_name=" + Uri.encode(context.getPackageName())
							+ "&delay=" + delay + "&interval=" + interval;
	}
}
