/*
 * Holds a user profile parsed by BaseEntity.parseJson, either from JSON stored in Preference or
 * from a given string.
 */
package vcc.mobilenewsreader.entity;

import org.json.JSONException;
import org.json.JSONObject;

import vcc.mobilenewsreader.utils.Preference;

public class UserVietIDEntity extends BaseEntity {
	public String avatar;
	public String Ming_Model_new;
	public String id;
	public String token;
	public String full_name;
	public String username;
	public String mobile_number;
	public String join_time;
	public String last_login;
	public String birthday;
	public String email;
	public String avatar_index;
	public String level;
	public String gender;
	public String modified_time;
	public String email2;
	public int notLogin;

	/**
	 * Returns null when Preference holds no JSON. If the stored text is malformed, it returns an
	 * entity whose fields keep their defaults.
	 */
	public static UserVietIDEntity getUser(Preference pref) {
		String json = pref.getUserVietId();
		UserVietIDEntity entity = null;
		if (json != null) {
			try {
				entity = new UserVietIDEntity();
				entity.parseJson(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return entity;
	}

	/**
	 * Always returns a new entity; on a parse failure its strings stay null and notLogin stays 0.
	 */
	public static UserVietIDEntity getUser(String json) {
		UserVietIDEntity entity = new UserVietIDEntity();
		try {
			entity.parseJson(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}
}
