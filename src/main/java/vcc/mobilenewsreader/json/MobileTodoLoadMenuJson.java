package vcc.mobilenewsreader.json;

import java.util.ArrayList;

import org.json.JSONObject;

import vcc.mobilenewsreader.entity.MobileTodoMenuAppEntity;
import vcc.mobilenewsreader.entity.MobileTodoMenuItemEntity;
import vcc.mobilenewsreader.utils.Constant;

/**
 * The app menu: its app list, update info and force_clear_cache flag. lstMenu and its result are
 * never null after parsing.
 */
public class MobileTodoLoadMenuJson extends JsonAble {
	public MobileTodoMenuAppEntity lstMenu;

	public MobileTodoLoadMenuJson(boolean download) {
		if (download) {
			setHostApi(Constant.URL_MENU);
			getJsonData();
		}
	}

	@Override
	public void parseJSON(String strJson) {
		lstMenu = new MobileTodoMenuAppEntity();
		lstMenu.result = new ArrayList<MobileTodoMenuItemEntity>();
		if (Constant.TIME_OUT_STR.equals(strJson)) {
			IsTimeout = true;
			return;
		}
		try {
			lstMenu.parseJson(new JSONObject(strJson));
		} catch (Exception e) {
		}
	}
}
