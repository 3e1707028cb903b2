package app.ads.picks.model;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the current ad's tracking link in the background until it reaches a store link.
 *
 */
public final class RedirectWebClient extends WebViewClient {

	/**
	 * context is not kept.
	 */
	public RedirectWebClient(Context context) {
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (AdLauncher.isStoreLink(url)) {
			AdLauncher.currentItem.setAppLink(AdLauncher.marketLink(url));
			AdLauncher.marketOpened = true;
			AdLauncher.handler.removeMessages(1);
			return true;
		}
		return false;
	}
}
