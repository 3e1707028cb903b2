/*
 * Takes the server's answer to an ad event post and discards it.
 */
package app.ads.picks.model;

import com.android.volley.Response;

final class AdSuccessListener implements Response.Listener<String> {

	@Override
	public final void onResponse(String response) {
	}

}
