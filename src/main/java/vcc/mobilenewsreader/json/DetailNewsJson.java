/*
 * Fetches one article's detail by its url when constructed and parses the body into detailNews.
 */
package vcc.mobilenewsreader.json;

import java.net.URLEncoder;

import org.json.JSONObject;

import vcc.mobilenewsreader.entity.DetailNewsEntity;
import vcc.mobilenewsreader.utils.Constant;

/**
 * An article's detail. jsonDownloaded is the bare detail object, and detailNews is never null.
 */
public class DetailNewsJson extends JsonAble {
	public DetailNewsEntity detailNews = new DetailNewsEntity();

	/**
	 * Fetches nothing; detailNews stays an empty entity until parseJSON is called.
	 */
	public DetailNewsJson() {
	}

	public DetailNewsJson(String url) {
		try {
			// If encoding throws, hostApi stays unset and the fetch falls into the timeout path.
			setHostApi(Constant.URL_DETAIL_NEWS + URLEncoder.encode(url, "UTF-8"));
		} catch (Exception e) {
		}
		getJsonData();
	}

	@Override
	public void parseJSON(String strJson) {
		// A fresh entity on every call, so a second parse never keeps fields from the first.
		detailNews = new DetailNewsEntity();
		if (Constant.TIME_OUT_STR.equals(strJson)) {
			IsTimeout = true;
			return;
		}
		try {
			detailNews.parseJson(new JSONObject(strJson));
		} catch (Exception e) {
		}
	}
}
