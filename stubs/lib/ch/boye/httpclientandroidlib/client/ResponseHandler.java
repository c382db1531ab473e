/*
 * Stand-in for the ch.boye httpclientandroidlib (a repackaged Apache HttpClient 4.x, not served by a
 * registry), with only what NewsCache uses; it hands the work on to the served org.apache.http client.
 */
package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

import ch.boye.httpclientandroidlib.HttpResponse;

public interface ResponseHandler<T> {
	T handleResponse(HttpResponse response) throws ClientProtocolException, IOException;
}
