package vcc.mobilenewsreader.json;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;

/**
 * Base of the parsers: getJsonData fetches the host api (blocking, so off the main thread), keeps
 * the body in jsonDownloaded and hands it to parseJSON. A failure or time-out hands over
 * Constant.TIME_OUT_STR instead, never null.
 */
public abstract class JsonAble {
	public boolean IsTimeout;
	public String jsonDownloaded;
	private String hostApi;

	public JsonAble() {
	}

	public void setHostApi(String url) {
		hostApi = url;
	}

	public String getJsonData() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(hostApi).openConnection();
			conn.setConnectTimeout(Constant.TIME_OUT);
			conn.setReadTimeout(Constant.TIME_OUT);
			try (InputStream in = conn.getInputStream()) {
				jsonDownloaded = IOUtils.toString(in, "UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			L.e("JsonAble " + hostApi + ": " + e);
			parseJSON(Constant.TIME_OUT_STR);
			return null;
		}
		parseJSON(jsonDownloaded);
		return jsonDownloaded;
	}

	public abstract void parseJSON(String strJson);
}
