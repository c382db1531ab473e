package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the SDK's requests: the URL from ApiMethod.getUrl with the app, token and device in the
 * query plus appendQuery, and for version 1 methods a form post from putParams. The answer is
 * parsed by ApiResponse and given, on the main thread, to the listener added under the request's
 * tag.
 */
public class ApiClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, Callback> listeners = new HashMap<String, Callback>();
	private String appId = "";
	private String deviceId = "";
	private String token = "";
	private String email = "";

	public ApiClient(Activity activity) {
		// FileStorage has no context of its own; it keeps its file in this app's files folder.
		FileStorage.folder = activity.getFilesDir();
	}

	public void addListener(Callback listener, String tag) {
		listeners.put(tag, listener);
	}

	public void setAppId(String appId) { this.appId = appId; }
	public String getAppId() { return appId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public void setToken(String token) { this.token = token; }
	public void setEmail(String email) { this.email = email; }
	public String getEmail() { return email; }

	public void request(final ApiMethod type, final String tag, final Object payload, Object... params) throws Exception {
		final Callback listener = listeners.get(tag);
		StringBuilder query = new StringBuilder(type.getUrl()).append("?app_id=").append(encode(appId))
				.append("&vietid_token=").append(encode(token)).append("&device_id=").append(encode(deviceId));
		final String url = ApiEndpoints.appendQuery(type, query, params).toString();
		final Map<String, String> form = type.getVersion() == 1 ? ApiEndpoints.putParams(type, new LinkedHashMap<String, String>(), params) : null;
		listener.preLoad(tag, payload, type);
		new Thread() {
			@Override
			public void run() {
				try {
					final ApiResponse response = new ApiResponse(send(url, form), tag, payload, type);
					handler.post(() -> listener.complete(response));
				} catch (final Exception e) {
					handler.post(() -> listener.error(tag, type, e.toString()));
				}
			}
		}.start();
	}

	private static String send(String url, Map<String, String> form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		if (form != null) {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> field : form.entrySet()) {
				body.append(body.length() > 0 ? "&" : "").append(encode(field.getKey())).append('=').append(encode(field.getValue()));
			}
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
		}
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
