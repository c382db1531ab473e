/*
 * Fetches and parses the app config only when download is true. Otherwise config stays null until
 * parseJSON is called.
 */
package vcc.mobilenewsreader.json;

import org.json.JSONObject;

import vcc.mobilenewsreader.entity.ConfigEntity;
import vcc.mobilenewsreader.utils.Constant;

/**
 * The app config. config stays null when the body does not parse.
 */
public class LoadConfigJson extends JsonAble {
	public ConfigEntity config;

	public LoadConfigJson(boolean download) {
		if (download) {
			setHostApi(Constant.URL_CONFIG);
			getJsonData();
		}
	}

	@Override
	public void parseJSON(String strJson) {
		// A timeout returns before touching config, which keeps whatever it held.
		if (Constant.TIME_OUT_STR.equals(strJson)) {
			IsTimeout = true;
			return;
		}
		try {
			ConfigEntity entity = new ConfigEntity();
			entity.parseJson(new JSONObject(strJson));
			// Assigned only after a full parse, so a failure never leaves a half-filled config.
			config = entity;
		} catch (Exception e) {
			config = null;
		}
	}
}
