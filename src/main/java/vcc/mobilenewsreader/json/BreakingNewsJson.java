/*
 * Fetches the breaking-news list when constructed, so construction blocks on the network.
 * getJsonData passes the body, or the timeout marker, to parseJSON. parseJSON turns each array
 * element into a TopNews tagged BREAKING_NEWS.
 */
package vcc.mobilenewsreader.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import vcc.mobilenewsreader.entity.NewsType;
import vcc.mobilenewsreader.entity.TopNews;
import vcc.mobilenewsreader.utils.Constant;

public class BreakingNewsJson extends JsonAble {
	public List<TopNews> breakingNews = new ArrayList<TopNews>();

	public BreakingNewsJson() {
		setHostApi(Constant.URL_BREAKING_NEWS);
		getJsonData();
	}

	@Override
	public void parseJSON(String strJson) {
		// On the timeout marker breakingNews stays empty and only IsTimeout tells why.
		if (Constant.TIME_OUT_STR.equals(strJson)) {
			IsTimeout = true;
			return;
		}
		try {
			JSONArray array = new JSONArray(strJson);
			for (int i = 0; i < array.length(); i++) {
				TopNews news = new TopNews();
				news.parseJson(array.getJSONObject(i));
				news._Type = NewsType.BREAKING_NEWS;
				breakingNews.add(news);
			}
		} catch (Exception e) {
		}
	}
}
