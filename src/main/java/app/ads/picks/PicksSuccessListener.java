/*
 * Handles the ads list answer. It parses each object of the JSON array into the pick's two lists,
 * rebuilds the shared AdLauncher.items from them with picks first and pending ones after, and
 * restarts at index 0.
 */
package app.ads.picks;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

import app.ads.picks.model.AdLauncher;

final class PicksSuccessListener implements Response.Listener<String> {

	private AdPicks pick;

	PicksSuccessListener(AdPicks pick) {
		this.pick = pick;
	}

	@Override
	public final void onResponse(String response) {
		try {
			JSONArray ads = new JSONArray(response);
			for (int i = 0; i < ads.length(); i++) {
				AdLauncher.parseAdItems(pick.context, ads.getJSONObject(i), pick.picks, pick.pendingPicks);
			}
		} catch (JSONException e) {
			// A malformed answer ends parsing here, but anything already added to the two lists
			// stays and is still used below.
			e.printStackTrace();
		}
		// Clearing first makes the new lists replace the shared items rather than add to them.
		AdLauncher.items.clear();
		AdLauncher.items.addAll(pick.picks);
		AdLauncher.items.addAll(pick.pendingPicks);
		AdLauncher.index = 0;
		pick.mode = 1;
		AdLauncher.refreshAds(pick.context, true);
		// When AdPicks.requesting is set, the new list is shown at once and then refreshed again
		// with false.
		if (AdPicks.requesting) {
			AdLauncher.showAd(pick.context, true);
			AdLauncher.refreshAds(pick.context, false);
		}
	}

}
