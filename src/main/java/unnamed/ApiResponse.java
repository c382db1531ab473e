/*
 * Parses a raw JSON reply into public fields. A reply with a non-empty "meta" object takes status
 * and msg from it. Only a status of 200 leads to parsing "response", first as an object and then,
 * failing that, as an array. A reply without "meta" keeps the whole JSON as response, and for
 * AUTH_UPLOAD_IMAGE it also reads error, msg and url from the top level.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiResponse implements StorageKeys {
	/**
	 * Stays -1 only on the branch without "meta" for request types other than AUTH_UPLOAD_IMAGE.
	 * When "meta" is present but has no status, optInt returns 0.
	 */
	public int status = -1;
	public String message = null;
	public String token = null;
	public String url = null;
	public Object payload = null;
	public ApiMethod requestType = null;
	/* JSONObject / JSONArray */
	public Object response = null;

	public ApiResponse(String rawData, String token, Object payload, ApiMethod requestType) throws Exception {
		this.token = token;
		this.payload = payload;
		this.requestType = requestType;

		// Malformed rawData throws a JSONException here, which reaches the caller.
		JSONObject json = new JSONObject(rawData);
		String meta = json.optString("meta");

		if (!TextUtils.isEmpty(meta)) {
			JSONObject jSubObj = new JSONObject(meta);
			status = jSubObj.optInt("status");
			message = jSubObj.optString("msg");

			// the response body is only parsed on a successful status
			if (status == 200) {
				String subStr = json.optString("response");
				if (!TextUtils.isEmpty(subStr)) {
					// Requiring more than two characters skips empty bodies such as "{}" or "[]".
					// If neither parse succeeds, response stays null.
					if (subStr.length() > 2) {
						try {
							response = new JSONObject(subStr);
						} catch(Exception e) {
							try {
								response = new JSONArray(subStr);
							} catch(Exception ee) {
							}
						}
					}
				}
			}

		} else {
			response = json;
			// Switching on a null requestType throws NullPointerException.
			switch(requestType) {
				case AUTH_UPLOAD_IMAGE: {
					status = json.optInt("error");
					message = json.optString("msg");
					url = json.optString("url").replaceAll("\\/", "/");
					break;
				}
			}
		}
	}
}
