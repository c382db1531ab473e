/*
 * Stand-in for the ch.boye httpclientandroidlib (a repackaged Apache HttpClient 4.x, not served by a
 * registry), with only what NewsCache uses; it hands the work on to the served org.apache.http client.
 */
package ch.boye.httpclientandroidlib.params;

import org.apache.http.params.HttpParams;

public final class HttpConnectionParams {
	public static void setSoTimeout(HttpParams params, int timeout) {
		org.apache.http.params.HttpConnectionParams.setSoTimeout(params, timeout);
	}

	public static void setConnectionTimeout(HttpParams params, int timeout) {
		org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, timeout);
	}
}
