/*
 * Stand-in for the ch.boye httpclientandroidlib (a repackaged Apache HttpClient 4.x, not served by a
 * registry), with only what NewsCache uses; it hands the work on to the served org.apache.http client.
 */
package ch.boye.httpclientandroidlib;

public class HttpEntity {
	private final org.apache.http.HttpEntity entity;

	HttpEntity(org.apache.http.HttpEntity entity) {
		this.entity = entity;
	}

	public org.apache.http.HttpEntity unwrap() {
		return entity;
	}
}
