/*
 * Stores account, token and app-state values in the default shared preferences of the given
 * context. Reads go straight to preferences and return an empty string, false, true or 0 when a
 * key was never written; writes go through one editor created in the constructor and shared by
 * every setter, with apply() saving in memory at once and to disk in the background. setInfoVietId
 * and clearInfoVietId write or reset the login group together.
 */
package vcc.mobilenewsreader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

    private static final String TOKEN_FCM = "token_fcm";
    private static final String TOKEN_LINKHAY = "token_linkhay";
    private static final String ROLE_APP = "role_app";
    private static final String ID_VIETID = "id_vietid";
    private static final String AVATAR_VIETID = "avatar_vietid";
    private static final String USERNAME_VIETID = "username_vietid";
    private static final String BIRTHDAY = "birthday";
    private static final String EMAIL_VIETID = "email_vietid";
    private static final String LOGIN_SUCCESS = "login";
    private static final String TOKEN_VIETID = "token_vietid";
    private static final String CURRENT_DAY_UPDATE = "day";
    private static final String SHOW_VIEW = "show_view";
    private static final String FIRST_APP = "first_app";
    private static final String DEM_NGAY = "dem_ngay";
    private static final String KEY_EDIT_FULLNAME ="KEY_EDIT_FULLNAME";
    private static final String KEY_EDIT_TEL ="KEY_EDIT_TEL";
    private static final String KEY_EDIT_EMAIL ="KEY_EDIT_EMAIL";
    private SharedPreferences preferences;
    /**
     * Reused by all setters; puts made on it stay pending until the next apply(), whichever method
     * makes that call.
     */
    private SharedPreferences.Editor editor;
    private static final String FULL_NAME_VIETID = "fullname_vietid";

    public PreferenceUtil(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Creating the editor once ties all later writes to this instance; a second PreferenceUtil
        // has its own editor but the same default preferences file.
        editor = preferences.edit();
    }

    // lay vietid id
    public String getIdVietId() {
        // Like every string getter here, returns an empty string, not null, for a missing key.
        return preferences.getString(ID_VIETID, "");
    }

    // ghi vietid id
    public void setIdVietId(String idVietId) {
        editor.putString(ID_VIETID, idVietId).apply();
    }

    // lay fullname
    public String getFullname() {
        // Reads KEY_EDIT_FULLNAME, a key separate from FULL_NAME_VIETID, which getFullNameVietId
        // reads; the two names are stored independently.
        return preferences.getString(KEY_EDIT_FULLNAME, "");
    }

    // ghi fullname
    public void setFullName(String fullName) {
        editor.putString(KEY_EDIT_FULLNAME, fullName).apply();
    }

    // lay sdt
    public String getTelPhone() {
        return preferences.getString(KEY_EDIT_TEL, "");
    }

    // ghi sdt
    public void setTelPhone(String telPhone) {
        editor.putString(KEY_EDIT_TEL, telPhone).apply();
    }

    // lay email
    public String getEmail() {
        return preferences.getString(KEY_EDIT_EMAIL,"");
    }

    // ghi email
    public void setEmail(String email) {
        editor.putString(KEY_EDIT_EMAIL, email).apply();
    }

    //lay token
    public String getToken() {
        return preferences.getString(TOKEN_VIETID, "");
    }

    // ghi token
    public void setToken(String token) {
        editor.putString(TOKEN_VIETID, token).apply();
    }

    public void setTokenFCM(String token) {
        editor.putString(TOKEN_FCM, token).apply();
    }

    public String getTokenFCM() {
        return preferences.getString(TOKEN_FCM, "");
    }

    // ghi lai trang thai dang nhap
    public void setLoginSuccess(boolean check) {
        editor.putBoolean(LOGIN_SUCCESS, check).apply();
    }

    /**
     * Reads false until setLoginSuccess or setInfoVietId writes true.
     */
    public boolean getLoginSuccess() {
        return preferences.getBoolean(LOGIN_SUCCESS, false);
    }

    public void setShowView(boolean check){
        editor.putBoolean(SHOW_VIEW, check).apply();
    }
    public boolean getShowView() {
        return preferences.getBoolean(SHOW_VIEW, false);
    }

    // lay username vietid
    public String getUsernameVietId() {
        return preferences.getString(USERNAME_VIETID, "");
    }

    // lay fullname vietid
    public String getFullNameVietId() {
        return preferences.getString(FULL_NAME_VIETID, "");
    }
    // ghi fullname vietid
    public void setFullNameVietid(String fullNameVietid) {
        editor.putString(FULL_NAME_VIETID, fullNameVietid).apply();
    }
    // lay avatar vietid
    public String getAvatarVietId() {
        return preferences.getString(AVATAR_VIETID, "");
    }
    // lay email vietid
    public String getEmailVietId() {
        return preferences.getString(EMAIL_VIETID, "");
    }
    // lay birthday
    public String getBirthday() {
        return preferences.getString(BIRTHDAY, "");
    }

    /**
     * Marks the user as logged in and saves token, id, avatar, user name, email, birthday and the
     * full name together.
     */
    public void setInfoVietId(String token, String idVietId,
                              String avatarVietId, String userName, String email, String fullName, String birthday) {

        editor.putBoolean(LOGIN_SUCCESS, true);
        editor.putString(TOKEN_VIETID, token);
        editor.putString(ID_VIETID, idVietId);
        editor.putString(AVATAR_VIETID, avatarVietId);
        editor.putString(USERNAME_VIETID, userName);
        editor.putString(EMAIL_VIETID, email);
        editor.putString(BIRTHDAY, birthday);
        // setFullNameVietid runs apply() on the same editor, so the puts above are written here
        // already, before the final apply().
        setFullNameVietid(fullName);

        editor.apply();
    }

    /**
     * Logs the user out by writing false and empty strings over the login group, including
     * ROLE_APP and TOKEN_LINKHAY; the birthday, the three KEY_EDIT_ values, TOKEN_FCM and the
     * app-state keys are left as they were.
     */
    public void clearInfoVietId() {
        editor.putBoolean(LOGIN_SUCCESS, false);
        editor.putString(TOKEN_VIETID, "");
        editor.putString(ID_VIETID, "");
        editor.putString(AVATAR_VIETID, "");
        editor.putString(USERNAME_VIETID, "");
        editor.putString(EMAIL_VIETID, "");
        editor.putString(ROLE_APP, "");
        editor.putString(TOKEN_LINKHAY, "");
        // As in setInfoVietId, this apply() writes the puts above before the final one.
        setFullNameVietid("");
        editor.apply();
    }

    // ghi ngay thang update
    public void setDayUpdate(int day) {
        editor.putInt(CURRENT_DAY_UPDATE, day);
        editor.apply();
    }

    // kiem tra app duoc mo lan dau tien khi cai dat hay khong
    public void setFirstApp(boolean check) {
        editor.putBoolean(FIRST_APP, check);
        editor.apply();
    }

    public boolean getFirstApp() {
        // Defaults to true, so a fresh install reads true until setFirstApp(false) is stored.
        return preferences.getBoolean(FIRST_APP, true);
    }

    // dem ngay
    public String getDEMNGAY() {
        return preferences.getString(DEM_NGAY, "");
    }

    public void setDEMNGAY(String date) {
        editor.putString(DEM_NGAY, date).apply();
    }


    public String getRoleApp() {
        return preferences.getString(ROLE_APP, "");
    }

    /**
     * setRoleApp and setTokenLinkhay write single keys that clearInfoVietId also resets to empty.
     */
    public void setRoleApp(String role) {
        editor.putString(ROLE_APP, role).apply();
    }

    public int getDayUpdate() {
        // Returns 0 when setDayUpdate has never run.
        return preferences.getInt(CURRENT_DAY_UPDATE, 0);
    }


    public void setTokenLinkhay(String token) {
        editor.putString(TOKEN_LINKHAY, token).apply();
    }

    public String getTokenLinkHay() {
        return preferences.getString(TOKEN_LINKHAY, "");
    }
}
