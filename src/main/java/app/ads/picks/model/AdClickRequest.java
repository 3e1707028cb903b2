/*
 * Posts one ad event to the given URL as a form body with three fields: the package name, the post
 * URL and the company. The listeners passed in receive the answer.
 */
package app.ads.picks.model;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts an ad event (a click or an install) of a package to the server.
 *
 */
public final class AdClickRequest extends StringRequest {

	private String packageName;
	private String posturl;
	private String company;

	public AdClickRequest(String url, AdSuccessListener listener, AdErrorListener errorListener, String packageName,
						String posturl, Context context, String company) {
		super(Method.POST, url, listener, errorListener);
		this.packageName = packageName;
		this.posturl = posturl;
		this.company = company;
	}

	/**
	 * Volley reads these pairs when it writes the POST body. It URL-encodes each key and value and
	 * joins them as key=value with &.
	 */
	@Override
	protected final Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("packageName", packageName);
		params.put("url", posturl);
		params.put("company", company);
		return params;
	}
}
