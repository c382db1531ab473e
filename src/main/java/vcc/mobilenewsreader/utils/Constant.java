/*
 * Shared settings: the news server's api urls built on HOST, the network timeout and its failure
 * marker, app branding, share target class names, and the VietID and LinkHay keys and endpoints.
 */
package vcc.mobilenewsreader.utils;

import vcc.mobilenewsreader.cafebiz.R;

public class Constant {
	public static final String HOST = "http://reader.newsapp.example/";
	// news server api
	public static final String URL_CONFIG = HOST + "api/config";
	public static final String URL_MENU = HOST + "api/menu";
	public static final String URL_LIST_NEWS = HOST + "api/home";
	/**
	 * Urls ending in url= expect the article url appended, URL-encoded, as DetailNewsJson and
	 * CommentJson do.
	 */
	public static final String URL_DETAIL_NEWS = HOST + "api/detail?url=";
	public static final String URL_COMMENT = HOST + "api/comment?url=";
	public static final String URL_HOT_NEWS = HOST + "api/hot";
	public static final String URL_BREAKING_NEWS = HOST + "api/breaking";
	public static final String URL_PUSH_REGISTER = HOST + "api/push/register";
	public static final String URL_PUSH_UNREGISTER = HOST + "api/push/unregister";

	/**
	 * In milliseconds; used as both connect and read timeout.
	 */
	public static final int TIME_OUT = 10000;
	/**
	 * JsonAble passes this marker to parseJSON on any failure, and each parser compares against it
	 * before parsing.
	 */
	public static final String TIME_OUT_STR = "_time_out_";
	/**
	 * 86,400,000 ms.
	 */
	public static final long ONE_DAY_TO_MILISECOND = 24 * 60 * 60 * 1000L;

	public static final String NAME_APP = "MobileNewsReader";
	public static final String APP_BG_COLOR = "#0D47A1";
	public static final int APP_LOGO_LOADING = R.drawable.logo_loading;
	public static final int APP_LOGO_LOGIN = R.drawable.logo_login;
	public static final int LOGO_NOTIFY = R.drawable.logo_notify;

	/**
	 * Same package as the app's R class and the push broadcast action's prefix.
	 */
	public static final String SHARE_PACKAGE = "vcc.mobilenewsreader.cafebiz";
	/**
	 * Full class names of the share screens.
	 */
	public static final String SHARE_PACKAGE_FACEBOOK = "vcc.mobilenewsreader.activity.FacebookShare";
	public static final String SHARE_PACKAGE_LINKHAY = "vcc.mobilenewsreader.activity.LinkHayShareScreen";

	// VietID
	public static final String APPKEY_VIETID = "YOUR_VIETID_APP_KEY";
	public static final String SECRET_VIETID = "YOUR_VIETID_SECRET";
	public static final String APPLICATION_KEY = "YOUR_COMMENT_APP_KEY";
	public static final String VIETID_HOMEPAGE = "https://api.vietid.net/mobile/";
	public static final String VIETID_LOGIN = "api.vietid.net/mobile/login";
	public static final String VIETID_LOGOUT = "https://api.vietid.net/mobile/logout";
	/**
	 * Format string filled in order with the id, the app key and the token.
	 */
	public static final String VIETID_CHECK_LOGIN = "https://api.vietid.net/mobile/checkLogin?id=%s&app_key=%s&token=%s";
	/**
	 * Takes one value, the app key.
	 */
	public static final String VIETID_CHECK_NEW_SESSION = "https://api.vietid.net/mobile/checkSession?app_key=%s";

	// LinkHay
	public static final String LINKHAY_CONSUMER_KEY = "YOUR_LINKHAY_CONSUMER_KEY";
}
