/*
 * Tells the news server to add or drop this device's push registration id, and keeps
 * GCMRegistrar's on-server flag in step. Both calls go through post, which sends a form-encoded
 * POST of the id and the app's package name. post reports success only on HTTP 200 and turns every
 * exception into false.
 */
package vcc.mobilenewsreader.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;

/**
 * Registers and unregisters the device's push id with the news server, and records in GCMRegistrar
 * whether the server holds it.
 */
public class ServerUtilities {

	public static void register(Context context, String regId) {
		// The flag is set only on a 200 reply; on failure it keeps its old value.
		if (post(Constant.URL_PUSH_REGISTER, regId, context.getPackageName())) {
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
	}

	public static void unregister(Context context, String regId) {
		post(Constant.URL_PUSH_UNREGISTER, regId, context.getPackageName());
		// Cleared even when the POST fails, so locally the device reads as unregistered whatever
		// the server holds.
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	private static boolean post(String url, String regId, String app) {
		try {
			// Both values are URL-encoded, so an id containing & or = cannot split the form body.
			byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8") + "&app=" + URLEncoder.encode(app, "UTF-8"))
					.getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Constant.TIME_OUT);
			conn.setReadTimeout(Constant.TIME_OUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// The body stream is closed before getResponseCode reads the reply.
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int status = conn.getResponseCode();
			conn.disconnect();
			L.i("push " + url + ": " + status);
			return status == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			L.e("push " + url + ": " + e);
			return false;
		}
	}
}
