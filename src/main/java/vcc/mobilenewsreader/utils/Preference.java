package vcc.mobilenewsreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * Quản lý các gia tri trong Preference.
 *
 */
public class Preference {

    String PREFERENCE_NAME = "vcc.tmdt.mobilenewreader";
    private SharedPreferences mPrefs;
    private final String APP_CONFIG = "app_config";
    private final String APP_MENU_NEWS = "app_menu_news";
    private final String APP_MENU_MOBILE_TODO = "app_menu_mobile_todo";
    private final String LAST_DATE_CACHE = "last_date_cache";

    private final String USER_VIET_ID = "user_viet_id";
    /*SETTINGS*/
    private final String MANUAL_CACHE = "manual_cache";
    private final String AUTO_CACHE = "auto_cache";
    private final String CONNECTION_WIFI_MODE = "wifi_mode";
    private final String CONNECTION_3G_MODE = "3g_mode";
    private final String SIZE_CACHE = "cache_size";
    private final String NUMBER_UNREAD = "number_unread";
    private final String TIME_CANCEL_UPDATE = "time_cancel_update";
    private final String NOTIFICATION = "notification";
    public static int SIZE_CACHE_DEFAULT = 100;

    public static final String URL_CACHED = "url_cached";

    public static final String URL_TIME_OUT = "url_time_out";
    private final String APP_CLEAR_CACHE = "app_clear_cache";


    /**
     * This is a separate named file, not the default preferences that PreferenceUtil uses.
     */
    public Preference(Context context) {
        mPrefs = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Lấy app cache mobile tam loc danh cho định dạng chuẩn kiểu JSON
     *
     * @return
     */
    public String getForcusClearCache() {
        // The default here is "" where the other string getters return null, so callers test for
        // empty, not null.
        return mPrefs.getString(APP_CLEAR_CACHE, "");
    }


    public void setForcusClearCache(String value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putString(APP_CLEAR_CACHE, value);
        // commit writes synchronously, so each setter here blocks the calling thread until the
        // value is stored.
        editPrefs.commit();
    }

    /**
     * Lấy app cache mobile tam tức định dạng chuẩn kiểu JSON
     *
     * @return
     */
    public String getAppMenuMobileTodo() {
        return mPrefs.getString(APP_MENU_MOBILE_TODO, null);
    }

    /**
     * Lưu json cấu hình phần cache tin dành cho tam tức
     *
     * @param value
     */
    public void setAppMenuMobileTodo(String value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putString(APP_MENU_MOBILE_TODO, value);
        editPrefs.commit();
    }

    public String getUserVietId() {
        return mPrefs.getString(USER_VIET_ID, null);
    }

    public void setUserVietId(String value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putString(USER_VIET_ID, value);
        editPrefs.commit();
    }

    /**
     * Lấy app cache mobile
     *
     * @return
     */
    public String getAppConfig() {
        return mPrefs.getString(APP_CONFIG, null);
    }

    /**
     * Lưu json cấu hình phần cache
     *
     * @param value
     */
    public void setAppConfig(String value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putString(APP_CONFIG, value);
        editPrefs.commit();
    }

    /**
     * Lấy app cache mobile tin
     *
     * @return
     */
    public String getAppMenuNews() {
        return mPrefs.getString(APP_MENU_NEWS, null);
    }

    /**
     * Lưu json cấu hình phần cache tin tức
     *
     * @param value
     */
    public void setAppMenuNews(String value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putString(APP_MENU_NEWS, value);
        editPrefs.commit();
    }

    /**
     * Lấy ngày tháng năm gần nhất cache bài viết
     *
     * @return
     */
    public String getLastDateCache() {
        return mPrefs.getString(LAST_DATE_CACHE, null);
    }

    /**
     * Lưu lại ngày tháng năm gần nhất cache bài viết
     *
     * @param value
     */
    public void setLastDateCache(String value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putString(LAST_DATE_CACHE, value);
        editPrefs.commit();
    }

    /**
     * Lưu Array với key
     *
     * @param array
     * @param arrayName
     * @return
     */
    public boolean saveArray(String[] array, String arrayName) {
        SharedPreferences.Editor editor = mPrefs.edit();
        // The array is kept as flat keys. For example, "tabs" with two items gives tabs_size=2,
        // tabs_0 and tabs_1.
        editor.putInt(arrayName + "_size", array.length);
        for (int i = 0; i < array.length; i++) {
            // Saving a shorter array leaves the old higher-index keys stored. loadArray reads only
            // up to the saved size.
            editor.putString(arrayName + "_" + i, array[i]);
        }
        // Returns false if the write did not reach storage.
        return editor.commit();
    }

    /**
     * Lấy Array với key
     *
     * @param arrayName
     * @return
     */
    public String[] loadArray(String arrayName) {
        // A name never saved gives size 0 and an empty array, not null. A missing element comes
        // back as null.
        int size = mPrefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = mPrefs.getString(arrayName + "_" + i, null);
        }
        return array;
    }

    /**
     * Có phải chế độ lưu thủ công.
     *
     * @return
     */
    public boolean IsManualCache() {
        // Manual caching defaults to on and auto caching to off.
        return mPrefs.getBoolean(MANUAL_CACHE, true);
    }

    /**
     * Lưu chế độ lưu thủ công
     *
     * @param value
     */
    public void setManualCache(boolean value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putBoolean(MANUAL_CACHE, value);
        editPrefs.commit();
    }

    /**
     * Có lưu mỗi lần mở bài đọc.
     *
     * @return
     */
    public boolean IsAutoCache() {
        return mPrefs.getBoolean(AUTO_CACHE, false);
    }

    /**
     * Đặt tự động lưu.
     *
     * @param value
     */
    public void setAutoCache(boolean value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putBoolean(AUTO_CACHE, value);
        editPrefs.commit();
    }

    /**
     * Có wifi.
     *
     * @return
     */
    public boolean IsWifiMode() {
        // Wifi mode defaults to on and 3G mode to off.
        return mPrefs.getBoolean(CONNECTION_WIFI_MODE, true);
    }

    /**
     * Đặt Wifi.
     *
     * @param value
     */
    public void setWifiMode(boolean value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putBoolean(CONNECTION_WIFI_MODE, value);
        editPrefs.commit();
    }

    /**
     * Có 3g.
     *
     * @return
     */
    public boolean Is3GMode() {
        return mPrefs.getBoolean(CONNECTION_3G_MODE, false);
    }

    /**
     * Đặt 3G.
     *
     * @param value
     */
    public void set3GMode(boolean value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putBoolean(CONNECTION_3G_MODE, value);
        editPrefs.commit();
    }

    /**
     * Lấy kich thước cache kiểu int.
     *
     * @return
     */
    public int getCacheSize() {
        // Until setCacheSize is called, this returns the current SIZE_CACHE_DEFAULT, which is 100
        // unless reassigned.
        return mPrefs.getInt(SIZE_CACHE, SIZE_CACHE_DEFAULT);
    }

    /**
     * Đặt kich thước cache.
     *
     * @param size
     */
    public void setCacheSize(int size) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putInt(SIZE_CACHE, size);
        editPrefs.commit();
    }

    /**
     * Lấy số tin chưa đọc
     *
     * @return
     */
    public int getNumberUnread() {
        return mPrefs.getInt(NUMBER_UNREAD, 0);
    }

    /**
     * Set lai số tin đọc
     *
     * @param value
     */
    public void setNumberUnread(int value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putInt(NUMBER_UNREAD, value);
        editPrefs.commit();
    }

    /**
     * Đặt lại khoản thời giam ko update lại socket update
     *
     * @param value
     */
    public void setTimeCancelUpdate(long value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putLong(TIME_CANCEL_UPDATE, value);
        editPrefs.commit();
    }

    /**
     * Lấy khoản thời giam ko update lại socket update
     *
     * @return
     */
    public long getTimeCancelUpdate() {
        // -1 means no value has been stored yet.
        return mPrefs.getLong(TIME_CANCEL_UPDATE, -1);
    }

    /**
     * Hỏi xem có bật thông báo lên thanh không
     *
     * @return
     */
    public boolean IsNotified() {
        // Notifications are on until set otherwise.
        return mPrefs.getBoolean(NOTIFICATION, true);
    }

    /**
     * Đặt có bật thông báo lên thanh
     *
     * @param value
     */
    public void setNotification(boolean value) {
        SharedPreferences.Editor editPrefs = mPrefs.edit();
        editPrefs.putBoolean(NOTIFICATION, value);
        editPrefs.commit();
    }
}
