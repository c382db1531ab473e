/*
 * Stand-in for the ch.boye httpclientandroidlib (a repackaged Apache HttpClient 4.x, not served by a
 * registry), with only what NewsCache uses; it hands the work on to the served org.apache.http client.
 */
package ch.boye.httpclientandroidlib.util;

import java.io.IOException;

import ch.boye.httpclientandroidlib.HttpEntity;

public final class EntityUtils {
	public static byte[] toByteArray(HttpEntity entity) throws IOException {
		return org.apache.http.util.EntityUtils.toByteArray(entity.unwrap());
	}
}
