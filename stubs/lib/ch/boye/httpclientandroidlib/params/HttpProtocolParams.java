/*
 * Stand-in for the ch.boye httpclientandroidlib (a repackaged Apache HttpClient 4.x, not served by a
 * registry), with only what NewsCache uses; it hands the work on to the served org.apache.http client.
 */
package ch.boye.httpclientandroidlib.params;

public final class HttpProtocolParams {
	public static final String USER_AGENT = org.apache.http.params.CoreProtocolPNames.USER_AGENT;
}
