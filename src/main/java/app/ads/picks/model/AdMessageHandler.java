package app.ads.picks.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ads.picks.AdPicks;

/**
 * Handles the time-outs of AdLauncher: 1, the current ad's link did not resolve in time;
 * 2, the tapped ad reached no store page in time.
 */
final class AdMessageHandler extends Handler {

	AdMessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// msg.obj must be a Context for this code.
			case 1:
				AdLauncher.refreshAds((Context) msg.obj, true);
				break;
			case 2:
				// The tests expect a store link that comes after this time-out not to be opened.
				AdLauncher.skipNext = true;
				AdPicks.firePicksLoaded();
				break;
		}
	}

}
