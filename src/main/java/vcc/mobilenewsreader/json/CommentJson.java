package vcc.mobilenewsreader.json;

import java.net.URLEncoder;

import org.json.JSONObject;

import vcc.mobilenewsreader.entity.CommentEntity;
import vcc.mobilenewsreader.utils.Constant;

/**
 * Comment and like counts of an article. commentEntity is never null; its commentCount stays null
 * when nothing came.
 */
public class CommentJson extends JsonAble {
	public CommentEntity commentEntity = new CommentEntity();

	public CommentJson(String url) {
		try {
			setHostApi(Constant.URL_COMMENT + URLEncoder.encode(url, "UTF-8"));
		} catch (Exception e) {
		}
		getJsonData();
	}

	@Override
	public void parseJSON(String strJson) {
		if (Constant.TIME_OUT_STR.equals(strJson)) {
			IsTimeout = true;
			return;
		}
		try {
			commentEntity.parseJson(new JSONObject(strJson));
		} catch (Exception e) {
		}
	}
}
