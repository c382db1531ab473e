package kks.lib.helper;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * An Apache HttpClient with the given user agent and connect/read time-out (ms).
 */
@SuppressWarnings("deprecation")
public class AndroidHttpClient extends DefaultHttpClient {

	public static AndroidHttpClient newInstance(String userAgent, int timeout) {
		AndroidHttpClient client = new AndroidHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		HttpProtocolParams.setUserAgent(params, userAgent);
		// Android's own SSLSocketFactory (the one its class path may hold) is of the older kind,
		// which this form of Scheme adapts; the newer form would not.
		client.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return client;
	}
}
