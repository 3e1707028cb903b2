/*
 * Ignores a failed ad event post, with no retry, log or callback.
 */
package app.ads.picks.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AdErrorListener implements Response.ErrorListener {

	@Override
	public final void onErrorResponse(VolleyError error) {
	}

}
