/*
 * A singleton SDK entry point that registers the device, restores or performs a token login, loads
 * user info, and reports outcomes to a SohaReceive. The expected order is getInstance,
 * init(config), setActivity, setReceive and then start. setActivity builds the ApiClient, storage,
 * tracking and WebView, and posts the UI-config and status-bar jobs. start reads the stored device
 * ID and either registers the device or checks the stored token. ApiClient replies arrive in
 * complete, which stores results and feeds reloadUserInformation. That method persists token and
 * email, notifies the receiver or returns a result to the calling activity, and then loads a
 * session page in the hidden WebView. The state shared across these steps is userInfo, isLogin,
 * the client's token and email, and storage.
 */
package vcc.mobile.sdk.run;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiMethod;
import unnamed.ApiResponse;
import unnamed.AppUtils;
import unnamed.Callback;
import unnamed.FileStorage;
import unnamed.FontConfig;
import unnamed.Pair;
import unnamed.StatusBarHeightStore;
import unnamed.StorageKeys;
import unnamed.TrackingEvent;
import unnamed.TrackingService;

import vcc.mobile.sdk.run.config.SDKKey;
import vcc.mobile.sdk.util.library.Logger;
import vcc.mobile.sdk.view.LoginAcitivity;

@SuppressWarnings("unused")
public class SohaSDK implements Callback, unnamed.StorageKeys, SDKKey {

    /**
     * Used both as the listener tag in addListener and as the tag on every request this class
     * sends.
     */
    protected final String TAG = SohaSDK.class.getSimpleName();

    /**
     * This key and PARAM_RETURN_EMAIL name the extras in the result intent that
     * reloadUserInformation sets when isStartFromOther is true.
     */
    public final String PARAM_RETURN_TOKEN = "vcc.com.sohagame.EXTRA_TOKEN";

    public final String PARAM_RETURN_EMAIL = "vcc.com.sohagame.EXTRA_EMAIL";

    /**
     * The values repeat across groups: OPEN_APP and ADS_CLICK are both "0", and CLOSE_APP and
     * ADS_SHOW are both "1". They are only told apart by the event type they are tracked with, as
     * start and end do.
     */
    public static final String TRACKING_ACTION_OPEN_APP = "0";
    public static final String TRACKING_ACTION_CLOSE_APP = "1";
    public static final String TRACKING_ACTION_ADS_SHOW = "1";
    public static final String TRACKING_ACTION_ADS_CLICK = "0";

    /**
     * Sent as the last argument of a CARD_LIST request; loadFloatNotify sends NOTIFICATION_RELOAD.
     */
    public static final String NOTIFICATION_CREATE = "0";
    public static final String NOTIFICATION_RELOAD = "1";

    public static final String REQUIRE_UPDATE_INFORMATION = "1";

    /**
     * The user object must contain a "user" object, because reloadUserInformation reads email and
     * id from it and throws when it is absent.
     */
    public void saveUser(JSONObject user) throws Exception {
        Logger.d(TAG, "saveUser : " + user.toString());
        this.userInfo = user;
        reloadUserInformation(true);
    }

    /**
     * Returns the cached user, which is null before any login and after logout.
     */
    public JSONObject readUser() throws Exception {
        try {
            return this.userInfo;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Stored only in the in-memory map, so values do not outlive the instance; a repeated key
     * overwrites the earlier value.
     */
    public void setSpecialKey(String key, String value) throws Exception {
        try {
            keys.put(key, value);
        } catch (Exception e) {
            throw e;
        }
    }

    public String getSpecialKey(String key) throws Exception {
        try {
            return keys.get(key);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Empties only the special-key map; user info and login state are untouched.
     */
    public void clear() throws Exception {
        keys.clear();
    }

    public static void initInstance() throws Exception {
        if (instance == null) instance = new SohaSDK();
    }

    public static SohaSDK getInstance() {
        // Double check locking pattern
        if (instance == null) { //Check for the first time
            synchronized (SohaSDK.class) {   //Check for the second time.
                if (instance == null) instance = new SohaSDK();
            }
        }
        return instance;
    }

    private static SohaSDK instance = null;

    private Activity activity = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that runs the constructor, so
     * every Runnable posted here runs on that thread.
     */
    private Handler handler = null;

    /**
     * Created on the first setActivity and reused by later calls, so its JavaScript interface and
     * client are registered once.
     */
    private WebView webView = null;

    /**
     * Replaced on every setActivity; the token, email, app ID and device ID set on it are lost
     * when that happens.
     */
    private ApiClient requestController = null;

    private StatusBarHeightStore preferenceController = null;

    private FileStorage storageController = null;

    private TrackingService trackingController = null;

    /**
     * Filled by LoadUIConfig from the config resource chosen by sdkLoginType.
     */
    public FontConfig properties = null;

    private SohaReceive sohaReceive = null;

    /**
     * Set from a successful AUTH_GET_ADDRESS response, which checkToken requests on every run.
     */
    public Object cities = null;

    private int resource = 0;

    public int deviceAndroidVersion = 1;

    private boolean isLogin = false;

    /**
     * When true, a finished login is returned to the calling activity as a result instead of
     * through sohaReceive. startLogin and startRegister then open the login screen even when a
     * token is stored.
     */
    public boolean isStartFromOther = false;

    private JSONObject userInfo = null;

    private HashMap<String, String> keys = null;

    /**
     * Must be set through init before start. checkToken and loadFloatNotify read it without a null
     * check.
     */
    public SohaConfig sohaConfig = null;

    /**
     * If the calling thread has no Looper, Handler creation throws. The catch then leaves handler,
     * properties and keys null, because the later assignments are skipped.
     */
    public SohaSDK() {
        try {
            handler = new Handler();
            properties = new FontConfig();
            keys = new HashMap<>();
            deviceAndroidVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects null and replaces any earlier config; the other settings take effect where later
     * calls read them.
     */
    public synchronized void init(SohaConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("Can't initialize configure for sdk, need call init(SohaConfig config)");
        }
        this.sohaConfig = config;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setActivity(Activity activity) throws Exception {
        this.activity = activity;
        this.requestController = new ApiClient(activity);
        this.requestController.addListener(this, TAG);

        // The version code is passed to TrackingService as a decimal string, for example 42
        // becomes "42".
        int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        trackingController = new TrackingService(activity, versionCode + "");

        storageController = new FileStorage();
        preferenceController = new StatusBarHeightStore(activity);

        if (webView == null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JavaScriptInterface(), "droid");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Logger.d(TAG, "webview finish url = " + url);
                    // After each page loads, this script passes the body HTML to
                    // JavaScriptInterface.print through the "droid" bridge, where it is only
                    // logged.
                    view.loadUrl("javascript:window.droid.print(document.getElementsByTagName('body')[0].innerHTML);");
                    super.onPageFinished(view, url);
                }
            });
        }
        handler.post(new CalculatorTitleBarHeight());
        handler.post(new LoadUIConfig(activity));
    }

    /**
     * Needs setActivity first, because requestController is null until then.
     */
    public void setAppID(String id) throws Exception {
        requestController.setAppId(id);
    }

    public void setFloatingIcon(int resourceId) throws Exception {
        this.resource = resourceId;
    }

    public void setReceive(SohaReceive receive) throws Exception {
        this.sohaReceive = receive;
    }

    /**
     * Has no effect until init has supplied a config.
     */
    public void setForceLogin(boolean isForceLogin) throws Exception {
        if (sohaConfig != null) {
            sohaConfig.isForceLogin = isForceLogin;
        }
    }

    /**
     * The device check is delayed by 100 on the handler, so the install and open-app tracking
     * below are sent before it runs.
     */
    public void start() throws Exception {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String deviceID = (String) storageController.execute(3);
                    // On first run no device ID is stored, so registerDevices sends
                    // PUBLIC_REGISTER_DEVICE and complete later stores the returned ID and calls
                    // checkToken. On later runs the stored ID is set on the client and checkToken
                    // runs directly.
                    if (TextUtils.isEmpty(deviceID)) {
                        registerDevices();
                    } else {
                        requestController.setDeviceId(deviceID);
                        checkToken();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
        trackingController.track(TrackingEvent.TRACKING_INSTALL);
        trackingController.track(TrackingEvent.TRACKING_ACTION, TRACKING_ACTION_OPEN_APP);
    }

    public void end() throws Exception {
        trackingController.track(TrackingEvent.TRACKING_ACTION, TRACKING_ACTION_CLOSE_APP);
        AppUtils.removeCallbacks(handler);
    }

    public void resume() throws Exception {
        // The pair's second value is passed as the token and its first as the email, matching the
        // parameter order of loginFromSohaGame. setReceive must have been called when a pair is
        // stored.
        unnamed.Pair loginInfo = (unnamed.Pair) storageController.execute(14);
        if (loginInfo != null) this.sohaReceive.loginFromSohaGame(loginInfo.second, loginInfo.first);
    }

    public void reloadConfig() throws Exception {
        handler.post(new LoadUIConfig(activity));
    }

    @Override
    public void preLoad(String requestToken, Object params, ApiMethod type) {

    }

    public void update(String requestToken, ApiResponse response) {

    }

    @Override
    public void complete(ApiResponse response) {
        try {
            switch (response.requestType) {
                case PUBLIC_REGISTER_DEVICE:
                    if (response.status == 200) {
                        JSONObject device = ((JSONObject) response.response).optJSONObject("device");
                        String deviceId = "" + device.optString("id");
                        storageController.execute(4, deviceId);
                        requestController.setDeviceId(deviceId);
                        this.checkToken();
                    } else {
                        this.showMessenger(response);
                    }
                    break;
                case USER_INFO:
                    // The payload is the Bundle that requestUserInfo sent; the default call sets
                    // isAccountPicker to false and sends no selected token or account.
                    boolean isAccountPicker = ((Bundle) response.payload).getBoolean("params:isAccountPicker", false);
                    String token = ((Bundle) response.payload).getString("params:selectedToken");
                    String mail = ((Bundle) response.payload).getString("params:selectedAccount");
                    if (response.status == 200) {
                        // An account-picker success stores the chosen token and mail before
                        // reloadUserInformation reads the token back.
                        if (isAccountPicker == true) {
                            storageController.execute(1, token);
                            storageController.execute(7, mail);
                        }
                        userInfo = (JSONObject) response.response;
                        reloadUserInformation(true);
                        Logger.d(TAG, "user info : " + response.response.toString());
                    } else if (isAccountPicker == true) {
                        requestController.setToken("");
                    } else if (response.status == 401) {
                        Logger.d(TAG, "USER_INFO : 401");
                        logout();
                    } else {
                        this.showMessenger(response);
                    }
                    break;
                case CARD_LIST:
                    break;
                case AUTH_GET_ADDRESS:
                    if (response.status == 200) {
                        cities = response.response;
                    } else {
                        Toast.makeText(activity, "get city list error", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void error(String requestToken, ApiMethod type, String message) {
        try {
            Logger.d(TAG, "error : " + message);
            this.sohaReceive.receiveError(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void killApp() throws Exception {
        activity.finish();
    }

    public void isStartFromOther(boolean isStartFromOther) throws Exception {
        this.isStartFromOther = isStartFromOther;
    }

    /**
     * An empty or null token is ignored. isLogin becomes true before the user info arrives, and
     * the email stays empty until reloadUserInformation sets it.
     */
    public void loginByToken(String token) throws Exception {
        if (TextUtils.isEmpty(token)) return;
        isLogin = true;
        storageController.execute(1, token);
        requestController.setToken(token);
        requestController.setEmail("");
        requestUserInfo();
    }

    /**
     * Opens the login screen only when no token is stored or when started from another app;
     * otherwise it does nothing.
     */
    public void startLogin() throws Exception {
        String token = (String) storageController.execute(0);
        if (isStartFromOther || TextUtils.isEmpty(token)) {
            Intent intent = new Intent(activity, LoginAcitivity.class);
            intent.putExtra("params:isRegister", false);
            activity.startActivity(intent);
        }
    }

    /**
     * Same rule as startLogin, with the register flag set to true.
     */
    public void startRegister() throws Exception {
        String token = (String) storageController.execute(0);
        if (isStartFromOther || TextUtils.isEmpty(token)) {
            Intent intent = new Intent(activity, LoginAcitivity.class);
            intent.putExtra("params:isRegister", true);
            activity.startActivity(intent);
        }
    }

    public boolean isLogin() throws Exception {
        return isLogin;
    }

    public void logout() throws Exception {
        // The storage call, userInfo, isLogin and the client's token are all reset.
        storageController.execute(10);
        userInfo = null;
        isLogin = false;
        requestController.setToken("");
    }

    public JSONObject getUserInfo() throws Exception {
        return userInfo;
    }

    /**
     * Returns null before setActivity has created storageController.
     */
    public String getDeviceID() throws Exception {
        if (storageController != null) {
            return (String) storageController.execute(3);
        }
        return null;
    }

    /**
     * Registered on the WebView as "droid"; print receives the page body sent by the
     * onPageFinished script.
     */
    class JavaScriptInterface {

        private JavaScriptInterface() {
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void print(String data) {
            Logger.d(TAG, "data: " + data);
        }
    }

    /**
     * TRACKING_INSTALL is dropped here, because start is where it is sent; every other event is
     * forwarded with its params.
     */
    public void tracking(TrackingEvent event, Object... params) throws Exception {
        switch (event) {
            case TRACKING_INSTALL:
                break;
            default:
                trackingController.track(event, params);
        }
    }

    /**
     * Takes the token from vietid_token and falls back to the stored token when that is empty. For
     * example, with an empty vietid_token, the token that is stored and returned is the one read
     * from storage, and the client's token is left unchanged.
     */
    private void reloadUserInformation(boolean isLoggedIn) throws Exception {
        String token = userInfo.optString("vietid_token"),
                mail = userInfo.optJSONObject("user").optString("email"),
                userId = userInfo.optJSONObject("user").optString("id");

        if (!TextUtils.isEmpty(token)) {
            storageController.execute(1, token);
            requestController.setToken(token);
        } else {
            token = (String) storageController.execute(0);
        }

        storageController.execute(7, mail);
        storageController.execute(11, userId, token, mail);

        requestController.setEmail(mail);

        // Both callers pass true for isLoggedIn, so the receiver or result branch runs whenever a
        // receiver is set.
        isLogin = true;

        if (sohaReceive != null && isLoggedIn) {
            Logger.d(TAG, "send message {email: " + mail + "}");
            // When started from another app, the token and email go back in a RESULT_OK intent and
            // the activity finishes, and loginSuccess is not called.
            if (isStartFromOther) {
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                extras.putString(PARAM_RETURN_TOKEN, token);
                extras.putString(PARAM_RETURN_EMAIL, mail);
                intent.putExtras(extras);
                activity.setIntent(intent);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                storageController.execute(13, token, mail);
            } else
                sohaReceive.loginSuccess(token, mail);
        }

        // Runs on both branches, including after activity.finish, so the session page and the
        // notification request are still issued.
        loadVietIdSession();
        loadFloatNotify();
    }

    /**
     * Responses without a message are dropped silently, with no error callback.
     */
    private void showMessenger(ApiResponse response) throws Exception {
        String message = response.message;
        if (TextUtils.isEmpty(message)) {
            return;
        }
        error(response.token, response.requestType, message);
    }

    public ApiClient getRequest() throws Exception {
        return requestController;
    }

    public FileStorage getStorage() {
        return storageController;
    }

    /**
     * Uses the telephony device ID and falls back to ANDROID_ID when that is empty or when the
     * lookup throws, for example when the phone-state permission is missing.
     */
    private void registerDevices() throws Exception {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            if (AppUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        requestController.request(ApiMethod.PUBLIC_REGISTER_DEVICE, TAG, null, deviceId, "android");
    }

    /**
     * A login is restored only when both token and mail are stored; either one missing counts as
     * logged out. In that case noLogin is called even after the login screen was opened. The
     * address request is sent in both cases.
     */
    private void checkToken() throws Exception {
        String token = (String) storageController.execute(0);
        String mail = (String) storageController.execute(6);
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(mail)) {
            isLogin = false;
            // The login screen opens only when forceLogin is on and the pass-data type is
            // PASS_BY_VERIFY_MOBILE; other types only reach noLogin.
            if (sohaConfig.isForceLogin) {
                switch (sohaConfig.sdkPassDataType) {
                    case PASS_BY_VERIFY_MOBILE:
                        startLogin();
                        break;
                    default:
                        break;
                }
            }
            sohaReceive.noLogin();
        } else {
            isLogin = true;
            requestController.setToken(token);
            requestController.setEmail(mail);
            // When started from another app, no user info is requested here, so the result path in
            // reloadUserInformation is not triggered by a stored login.
            if (!isStartFromOther) this.requestUserInfo();
        }
        requestController.request(ApiMethod.AUTH_GET_ADDRESS, TAG, null);
    }

    /**
     * Marks the request as not from the account picker, so failures in complete take the
     * 401-logout or message path.
     */
    public void requestUserInfo() throws Exception {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("params:isAccountPicker", false);
        requestUserInfo(mBundle);
    }

    public void requestUserInfo(Bundle bundle) throws Exception {
        requestController.request(ApiMethod.USER_INFO, TAG, bundle);
    }

    /**
     * Builds the check URL with the app key and the URL-encoded email and stored token;
     * String.valueOf turns a missing token into the text "null".
     */
    private void loadVietIdSession() throws Exception {
        StringBuilder url = new StringBuilder();
        url.append("https://m.login.example/Login/CheckToken4SdkV5");
        url.append("?app_key=").append(requestController.getAppId());
        url.append("&email=").append(URLEncoder.encode(requestController.getEmail(), "UTF-8"));
        url.append("&token=").append(URLEncoder.encode(String.valueOf(storageController.execute(0)), "UTF-8"));
        // the token is left out of the log
        int tokenStart = url.indexOf("&token=");
        Logger.d(TAG, "webview load url : " + url.substring(0, tokenStart));
        webView.loadUrl(url.toString());
    }

    private void loadFloatNotify() throws Exception {
        // Notifications are requested only when enabled in the config, which defaults to false.
        if (sohaConfig.isGetNotification == false) return;
        requestController.request(ApiMethod.CARD_LIST, TAG, null, NOTIFICATION_RELOAD);
    }

    /**
     * Loads the properties resource named by the login type from the SDK's config folder, then
     * loads fonts through the same class loader. Any failure is printed and leaves the earlier
     * properties in place.
     */
    class LoadUIConfig implements Runnable {

        private Activity activity = null;

        public LoadUIConfig(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                String configFile = sohaConfig.sdkLoginType.getType();

                ClassLoader classLoader = SohaSDK.class.getClassLoader();
                try (InputStream inputStream = classLoader.getResourceAsStream("vcc/mobile/sdk/data/config/" + configFile)) {
                    properties.load(inputStream);
                }
                properties.loadFonts(classLoader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A stored height of zero or more counts as already measured, so the job returns early.
     * Otherwise it reads the system status_bar_height dimension and stores it, or stores 0 when
     * that dimension is missing. For example, a stored -1 leads to a lookup that may store 72, and
     * the next run then returns at once.
     */
    class CalculatorTitleBarHeight implements Runnable {

        @Override
        public void run() {
            try {
                int statusHeight = preferenceController.getStatusBarHeight();
                if (statusHeight >= 0) {
                    return;
                }
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                statusHeight = 0;
                if (resourceId > 0) {
                    statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
                }
                preferenceController.setStatusBarHeight(statusHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
