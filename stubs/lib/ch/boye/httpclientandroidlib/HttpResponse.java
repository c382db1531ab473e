/*
 * Stand-in for the ch.boye httpclientandroidlib (a repackaged Apache HttpClient 4.x, not served by a
 * registry), with only what NewsCache uses; it hands the work on to the served org.apache.http client.
 */
package ch.boye.httpclientandroidlib;

import org.apache.http.StatusLine;

public class HttpResponse {
	private final org.apache.http.HttpResponse response;

	public HttpResponse(org.apache.http.HttpResponse response) {
		this.response = response;
	}

	public StatusLine getStatusLine() {
		return response.getStatusLine();
	}

	public HttpEntity getEntity() {
		return response.getEntity() != null ? new HttpEntity(response.getEntity()) : null;
	}
}
