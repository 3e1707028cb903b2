package app.ads.picks.model;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the tapped ad's tracking link and opens the store link it reaches.
 *
 */
public final class PreviewWebClient extends WebViewClient {

	private Context context;

	public PreviewWebClient(Context context) {
		this.context = context;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Tracker hops load on in the view (false). A store link is kept as it came, its time-out
		// is removed and the ad is opened.
		if (AdLauncher.isStoreLink(url)) {
			AdLauncher.pendingItem.setAppLink(url);
			AdLauncher.handler.removeMessages(2);
			AdLauncher.showAd(context, false);
			return true;
		}
		return false;
	}
}
