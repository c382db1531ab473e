/*
 * Stand-in for the ch.boye httpclientandroidlib (a repackaged Apache HttpClient 4.x, not served by a
 * registry), with only what NewsCache uses; it hands the work on to the served org.apache.http client.
 */
package ch.boye.httpclientandroidlib.impl.client;

import java.io.IOException;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.ResponseHandler;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;

@SuppressWarnings("deprecation")
public class DefaultHttpClient extends org.apache.http.impl.client.DefaultHttpClient {
	public <T> T execute(HttpGet request, final ResponseHandler<T> handler) throws IOException {
		return execute(request, new org.apache.http.client.ResponseHandler<T>() {
			@Override
			public T handleResponse(org.apache.http.HttpResponse response) throws IOException {
				return handler.handleResponse(new HttpResponse(response));
			}
		});
	}
}
