/*
 * Fetches the home page's article urls when constructed and fills listNews with one string per
 * array element.
 */
package vcc.mobilenewsreader.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import vcc.mobilenewsreader.utils.Constant;

/**
 * The urls of the home page's articles, for the auto cache.
 */
public class ListNewsJson extends JsonAble {
	public List<String> listNews = new ArrayList<String>();

	public ListNewsJson() {
		setHostApi(Constant.URL_LIST_NEWS);
		getJsonData();
	}

	@Override
	public void parseJSON(String strJson) {
		// On timeout listNews stays empty, with IsTimeout set.
		if (Constant.TIME_OUT_STR.equals(strJson)) {
			IsTimeout = true;
			return;
		}
		// A body that is not an array is swallowed, leaving the list empty.
		try {
			JSONArray array = new JSONArray(strJson);
			for (int i = 0; i < array.length(); i++) {
				listNews.add(array.getString(i));
			}
		} catch (Exception e) {
		}
	}
}
