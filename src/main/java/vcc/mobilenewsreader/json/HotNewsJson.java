/*
 * Fetches the hot-news list when constructed and parses each array element into a TopNews. An item
 * is tagged VIDEO_TOP_NEWS when its IsVideo field is true and TEXT_TOP_NEWS otherwise.
 */
package vcc.mobilenewsreader.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vcc.mobilenewsreader.entity.NewsType;
import vcc.mobilenewsreader.entity.TopNews;
import vcc.mobilenewsreader.utils.Constant;

public class HotNewsJson extends JsonAble {
	public List<TopNews> hotNews = new ArrayList<TopNews>();

	public HotNewsJson() {
		setHostApi(Constant.URL_HOT_NEWS);
		getJsonData();
	}

	@Override
	public void parseJSON(String strJson) {
		// On the timeout marker hotNews stays empty, with IsTimeout set.
		if (Constant.TIME_OUT_STR.equals(strJson)) {
			IsTimeout = true;
			return;
		}
		try {
			JSONArray array = new JSONArray(strJson);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				TopNews news = new TopNews();
				news.parseJson(obj);
				// optBoolean yields false for a missing or unreadable IsVideo, so such items count
				// as text.
				news._Type = obj.optBoolean("IsVideo") ? NewsType.VIDEO_TOP_NEWS : NewsType.TEXT_TOP_NEWS;
				hotNews.add(news);
			}
		} catch (Exception e) {
		}
	}
}
