/*
 * Hosts the app's main screen: a HomeFragment in the content frame and a MenuFragment behind a
 * sliding menu, sharing a Preference and a NewsCache that onCreate builds before the fragments,
 * receivers and workers use them. Login credentials come back from the saved Bundle, a stored JSON
 * preference or VietIdHelper's storage, and GCM registration and its message receiver are set up
 * in onCreate and torn down in onDestroy. Notification intents, handled in onCreate or
 * onNewIntent, lower the unread count and open the linked article through the cache. Worker
 * runnables read cached article JSON to open the image viewer or a share chooser, NewsWorker
 * prefetches the home list, and receivers refresh the badge and the cache notice.
 */
package vcc.mobilenewsreader.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

import vcc.mobile.sdk.run.SohaSDK;
import vcc.mobilenewsreader.cache.NewsCache;
import vcc.mobilenewsreader.cache.NewsInfo;
import vcc.mobilenewsreader.cache.NewsListener;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.customeview.WebviewMobileReader;
import vcc.mobilenewsreader.entity.DetailNewsEntity;
import vcc.mobilenewsreader.entity.UserVietIDEntity;
import vcc.mobilenewsreader.fragment.HomeFragment;
import vcc.mobilenewsreader.fragment.MenuFragment;
import vcc.mobilenewsreader.fragment.SettingCacheFragment;
import vcc.mobilenewsreader.gcm.CommonUtilities;
import vcc.mobilenewsreader.gcm.ServerUtilities;
import vcc.mobilenewsreader.helper.VietIdHelper;
import vcc.mobilenewsreader.json.ListNewsJson;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;
import vcc.mobilenewsreader.utils.MyApplication;
import vcc.mobilenewsreader.utils.Preference;
import vcc.mobilenewsreader.utils.Utils;

/**
 * Registered as HomeFragment's listener in onCreate, so the fragment reaches shareUrlNews through
 * this activity; workers and receivers below also reach straight into the fragment's public views
 * and assume those views exist.
 */
public class MainActivity extends SlidingFragmentActivity implements HomeFragment.HomeListener {

    public static final String PREFIX_IMAGE = "mobile-news-reader://";
    public static final String PREFIX_VIDEO = "mobile-news-reader-video://";
    public static final String PREFIX_MORE = "mobile-news-reader-more://";
    public static final String PREFIX_POPUP_AD = "mobile-news-reader-popup://";
    public static final String PREFIX_INSTALL_AD = "mobile-news-reader-download-app://";
    public static final String GOOGLE_PLAY = "play.google.com";
    public static final String RONG_BAY = "rongbay";

    /**
     * Saved under the key "mContent" by onSaveInstanceState and fetched back in onCreate, so a
     * recreated activity keeps using that fragment instead of building a second one.
     */
    public HomeFragment mHomeContent;
    /**
     * Created once in onCreate; its menu listener is the home fragment, so menu choices go to
     * HomeFragment rather than to this activity.
     */
    public MenuFragment mMenuFacebook;

    private Preference mPref;
    private NewsCache mNewsCache;

    /**
     * Bundle keys for the two credential strings, which are written only when both are set.
     */
    private final String EMAIL = "email";
    private final String TOKEN = "token";
    /**
     * Filled in onCreate from the saved Bundle, the JSON preference or VietIdHelper's storage, and
     * cleared together by checkUserVietId.
     */
    public String emailVietId;
    public String tokenVietId;
    /**
     * Start time of the latest NewsWorker run; the cache receiver logs how many milliseconds have
     * passed since it.
     */
    private long time;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, passed to NewsCache beside a second size taken from the
     * cache-size preference in megabytes.
     */
    public static final int SIZE_MEMORY_CACHE = 5 * 1024 * 1024;// 5 MB

    /**
     * Only ACTION_SHOW_TOPNEWS is checked by the delayed launch handling in onCreate;
     * ACTION_NOTIFY_CACHE feeds the filter that notifyAutoCacheBrr is registered with while the
     * activity is resumed.
     */
    public static final String ACTION_SHOW_TOPNEWS = "vn.vccorp.notify.breakingnews";
    public static final String ACTION_NOTIFY_CACHE = "vn.vccorp.notify.cache";
    /**
     * Built once per activity and reused by every onResume registration.
     */
    final IntentFilter filterNotifyCache = new IntentFilter(ACTION_NOTIFY_CACHE);
    /**
     * Set only while a server registration is in flight: onPostExecute clears it and onDestroy
     * cancels it if it is still set.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Built lazily by NewsWorker and reset to null when it yields no links, so the retried run
     * constructs a fresh one.
     */
    private ListNewsJson mListNewsJson;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted to
     * it, including SocialWorker and the autoLoadNews retry, runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds only the most recent pool submission; showImagesDialog and autoLoadNews both overwrite
     * it, so onDestroy can cancel only the last task started.
     */
    private Future<?> mResult;
    private Context mContext = this;
    /**
     * Marks a NewsWorker pass in progress; it is set when a new list is created and cleared when
     * the pass ends, with or without links.
     */
    private boolean isLoadingNews = false;
    /**
     * Blocks further showImagesDialog submissions until ImageDetailWorker starts running and
     * clears it.
     */
    private boolean isOpenImage = false;
    public WebviewMobileReader webCheckVietID;

    /**
     * Gesture listener whose fling handler returns false, leaving every fling unconsumed.
     */
    public class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }
    }

    /**
     * Credentials go into the Bundle only as a pair, so onCreate either restores both or reads
     * them afresh. putFragment stores a reference to the attached home fragment that onCreate
     * resolves with getFragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (emailVietId != null && tokenVietId != null) {
            outState.putString(EMAIL, emailVietId);
            outState.putString(TOKEN, tokenVietId);
        }

        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mContent",
                mHomeContent);
    }
    /**
     * Logs, for each signing certificate of the named package, a base64 SHA digest together with
     * the device's ANDROID_ID; a missing package or digest algorithm is ignored without a log
     * line. Called first thing in onCreate.
     */
    private void logkeyHash() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(
                    "vcc.mobilenewsreader.activity",
                    PackageManager.GET_SIGNATURES);
            // One log line per signature; the ANDROID_ID lookup is repeated inside the loop.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String android_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Log.e("BEM", "KeyHash: "
                        + Base64.encodeToString(md.digest(), Base64.DEFAULT)
                        + "  android_id " + android_id);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Handles an intent delivered to the running activity. With an action and a usable link, the
     * unread count drops by one, the badge is updated and NewsCache is asked for the article,
     * which opens at once when getNews returns non-null; otherwise the outcome rests on the
     * listener attached to the request. An intent without an action simulates a tap on the
     * notification icon.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.d("MainActivity.onNewIntent");
        if (intent.getAction() != null) {
            L.d("MainActivity.onNewIntent.action"
                    + intent.getAction());
            // Falling back to Bundle.EMPTY lets the getString calls below return null rather than
            // fail when the intent has no extras.
            Bundle bMap = intent.getExtras() != null ? intent.getExtras() : Bundle.EMPTY;
            // An intent with an action may carry a "link" extra; without one nothing opens.
            // "badge" is only logged.
            String url = bMap.getString("link");
            L.d("MainActivity.onNewIntent.link"
                    + url);
            L.d("MainActivity.onNewIntent.badge"
                    + bMap.getString("badge"));
            if (url != null && url.length() > 5) {

                // Created on demand so the unread count can be read even if onCreate has not set
                // mPref yet.
                if (mPref == null) {
                    mPref = new Preference(MainActivity.this);
                }
                if (mPref != null) {
                    // Worked case: a stored count of 3 becomes 2 and the badge shows "2"; a count
                    // of 0 is left alone, so it never goes negative.
                    int numberUnread = mPref.getNumberUnread();
                    if (numberUnread > 0) {
                        numberUnread--;
                        mPref.setNumberUnread(numberUnread);
                        if (mHomeContent != null) {
                            mHomeContent.relCircle.setVisibility(View.VISIBLE);
                            mHomeContent.tevNotifyNews.setText(""
                                    + numberUnread);
                        }

                    }
                    // Re-read after the write, so the badge hides both when this decrement reached
                    // 0 and when the count was already 0.
                    if (mPref.getNumberUnread() == 0) {
                        mHomeContent.relCircle.setVisibility(View.GONE);
                    }
                }
                // Uses the same Md5FileNameGenerator naming as every other request built in this
                // class, so one URL always gets the same id.
                final String id = Md5FileNameGenerator.generate(url);
                final NewsInfo detailNews = new NewsInfo(url,
                        NewsInfo.PRIORITY_DETAIL);
                // Detail requests from notifications always load images, regardless of the network
                // preferences NewsWorker checks.
                detailNews.allowLoadImages = true;
                detailNews.id = id;
                // On success the article is shown from cache; on failure the detail page slides
                // in, the home page is hidden and the URL is loaded straight into the detail
                // WebView with the headers version=2 and advertising=1.
                detailNews.newsListener = new NewsListener() {
                    @Override
                    public void onSuccess(NewsInfo news) {
                        L.i("onSuccess");
                        mHomeContent.loadNewsFromCache(news.url, Constant.HOST,
                                news, true);
                    }

                    @Override
                    public void onFailure(Throwable err, NewsInfo news) {
                        L.i("onFailure");
                        mHomeContent.startAnimation(MainActivity.this,
                                mHomeContent.pageDetail, R.anim.slide_in_bottom,
                                true);
                        mHomeContent.pageHome.setVisibility(View.GONE);
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("version", "2");
                        extraHeaders.put("advertising", "1");
                        mHomeContent.mMyWebviewDetail.loadUrl(news.url, extraHeaders);
                    }

                };

                // A non-null result means the article JSON is already available, so it is shown
                // now through the same loadNewsFromCache call the success callback makes.
                if (mNewsCache.getNews(detailNews) != null) {
                    L.i("have news");
                    mHomeContent.loadNewsFromCache(url, Constant.HOST,
                            detailNews, true);
                }
            }
        } else {
            // An intent without an action opens whatever the notification icon's click handler
            // shows.
            if (mHomeContent != null) {
                mHomeContent.imvNotifyNews.performClick();
            }
        }
    }

    /**
     * Setup order matters: mPref must exist before NewsCache, whose last size argument is the
     * cache-size preference in megabytes turned into bytes (a setting of 50 gives 52,428,800), and
     * both must exist before the fragments, receivers and workers that use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        L.d("MainActivity.onCreate");
        logkeyHash();
        super.onCreate(savedInstanceState);

        if (mPref == null) {
            mPref = new Preference(MainActivity.this);
        }

        /**
         * Init cache
         */
        if (mNewsCache == null) {
            L.d("MainActivity.onCreate.create mNewsCache");
            mNewsCache = new NewsCache(this, null,
                    1, 1, SIZE_MEMORY_CACHE, mPref.getCacheSize() * 1024 * 1024);
        }

        // On recreation both credentials and the home fragment come from the Bundle; getString
        // yields null for credentials that were not saved.
        if (savedInstanceState != null) {
            emailVietId = savedInstanceState.getString(EMAIL);
            tokenVietId = savedInstanceState.getString(TOKEN);
            mHomeContent = (HomeFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "mContent");
            // The listener is set again on the restored fragment so that it points at this
            // activity instance rather than the one being replaced.
            mHomeContent.setHomeListener(this);
        }

        if (mHomeContent == null) {
            mHomeContent = new HomeFragment();
            mHomeContent.setHomeListener(this);
        }

        // Runs only when neither credential came back from the Bundle.
        if (emailVietId == null & tokenVietId == null) {
            VietIdHelper veId = new VietIdHelper();
            boolean isVietID = veId.hasInformation();

            // When VietIdHelper reports stored information, the JSON preference is read first and
            // the helper's own storage is the fallback; when it reports none, the preference entry
            // is cleared so no earlier login is kept.
            if (isVietID == true) {

                String jsonInfo = mPref.getUserVietId();
                if (jsonInfo != null) {
                    L.i("read vietid from preference");
                    UserVietIDEntity user = new UserVietIDEntity();
                    try {
                        // Malformed stored JSON is only logged, leaving both credentials null.
                        user.parseJson(new JSONObject(jsonInfo));
                        emailVietId = user.email;
                        tokenVietId = user.token;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // read user information from sdcard
                    String[] info = veId.readInformation();
                    // Element 0 is taken as the email and element 1 as the token.
                    if (info != null) {
                        L.i("read vietid from sdcard . size "
                                + info.length);
                        emailVietId = info[0];
                        tokenVietId = info[1];
                    }

                }

            } else {
                mPref.setUserVietId(null);
            }
        }
        setContentView(R.layout.layout_content_frame);

        // Uses replace with no back-stack entry, so the home fragment is the base that
        // onBackPressed sees as an empty stack.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mHomeContent).commit();

        // set the Behind View
        setBehindContentView(R.layout.layout_menu_frame);
        if (mMenuFacebook == null) {
            mMenuFacebook = new MenuFragment();
        }
        // Menu events are routed straight to the home fragment, which therefore has to be created
        // before this call.
        mMenuFacebook.setMenuListener(mHomeContent);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, mMenuFacebook).commit();

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        // While the menu is open the home WebView uses a software layer, and it goes back to no
        // layer once the menu closes; setLayerType exists only from Honeycomb on, hence the
        // version checks.
        getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClosed() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mHomeContent.mMyWeb.setLayerType(View.LAYER_TYPE_NONE,null);
                }
            }
        });
        getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onOpened() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mHomeContent.mMyWeb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        });

        /**
         * register gcm
         */
        registerReceiver(mHandleMessageReceiver, new IntentFilter(
                CommonUtilities.DISPLAY_MESSAGE_ACTION));
        final String regId = GCMRegistrar.getRegistrationId(this);
        L.d("MainActivity.onCreate.regId: " + regId);
        // Without a stored registration id a new GCM registration is requested; with one the
        // server does not know yet, the id is sent to the server from a background task so the
        // network call stays off the main thread.
        if (regId.equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else if (!GCMRegistrar.isRegisteredOnServer(this)) {
            final Context context = this;
            mRegisterTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    ServerUtilities.register(context, regId);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    mRegisterTask = null;
                }

            };
            mRegisterTask.execute(null, null, null);
        }

        Intent intent = getIntent();
        if (intent != null) {
            L.e("intent != null");
            String action = intent.getAction();
            // A recreated activity has handled its intent already.
            if (action != null && savedInstanceState == null) {
                final String checkAction = action;
                // Runs on the main thread 1000 ms later, after the asynchronously committed
                // fragment transactions have had time to create the home fragment's views that the
                // code below touches.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any other action is ignored here; the steps below mirror onNewIntent.
                        if (checkAction.equals(ACTION_SHOW_TOPNEWS)) { // show top news
                            Intent i = getIntent();
                            Bundle bMap = i.getExtras();
                            String url = bMap.getString("link");
                            L.e("ACTION_SHOW_TOPNEWS: " + url);
                            // No link, or one of five characters or fewer, is treated as no article,
                            // and the notification icon click is simulated instead.
                            if (url != null && url.length() > 5) {
                                if (mPref != null) {
                                    int numberUnread = mPref
                                            .getNumberUnread();
                                    if (numberUnread > 0) {
                                        numberUnread--;
                                        mPref.setNumberUnread(numberUnread);
                                        if (mHomeContent != null) {
                                            mHomeContent.relCircle
                                                    .setVisibility(View.VISIBLE);
                                            mHomeContent.tevNotifyNews
                                                    .setText(""
                                                            + numberUnread);
                                        }

                                    }
                                    if (mPref.getNumberUnread() == 0) {
                                        mHomeContent.relCircle
                                                .setVisibility(View.GONE);
                                    }
                                }
                                final String id = Md5FileNameGenerator
                                        .generate(url);
                                final NewsInfo detailNews = new NewsInfo(url,
                                        NewsInfo.PRIORITY_DETAIL);
                                detailNews.allowLoadImages = true;
                                detailNews.id = id;
                                // Unlike the listener in onNewIntent, both callbacks use the
                                // captured url and detailNews rather than the news argument they
                                // receive.
                                detailNews.newsListener = new NewsListener() {
                                    @Override
                                    public void onSuccess(NewsInfo news) {
                                        L.i("onSuccess");
                                        mHomeContent.loadNewsFromCache(url,
                                                Constant.HOST, detailNews,
                                                true);
                                    }

                                    @Override
                                    public void onFailure(Throwable err,
                                                          NewsInfo news) {
                                        L.i("onFailure");
                                        mHomeContent
                                                .startAnimation(
                                                        MainActivity.this,
                                                        mHomeContent.pageDetail,
                                                        R.anim.slide_in_bottom,
                                                        true);
                                        mHomeContent.pageHome
                                                .setVisibility(View.GONE);
                                        Map<String, String> extraHeaders = new HashMap<String, String>();
                                        extraHeaders.put("version", "2");
                                        extraHeaders.put("advertising", "1");
                                        mHomeContent.mMyWebviewDetail
                                                .loadUrl(url, extraHeaders);
                                    }

                                };
                                if (mNewsCache.getNews(detailNews) != null) {
                                    L.i("have news");
                                    mHomeContent.loadNewsFromCache(url,
                                            Constant.HOST, detailNews, true);
                                }
                            } else {
                                if (mHomeContent != null) {
                                    mHomeContent.imvNotifyNews.performClick();
                                }
                            }
                        }
                    }
                }, 1000);
            }
        }
        L.d("MainActivity.onCreate.finish");
    }

    /**
     * Public, void and taking one View, the form a layout's onClick attribute can call; it opens
     * or closes the sliding menu.
     */
    public void actionMenuOnClick(View v) {
        toggle();
    }

    @Override
    public void toggle() {
        super.toggle();
    }

    @Override
    public void onBackPressed() {
        // The home fragment is placed with replace and no back-stack entry, so an empty stack
        // means only it is showing and leaving asks for confirmation; fragments added by
        // addContent are popped first.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            alertExitApp();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancels a pending server registration, unregisters the GCM receiver, cancels the last pool
     * task if it has not finished, shuts the cache down before pruning its old files, then clears
     * the application's shared data.
     */
    @Override
    protected void onDestroy() {
        L.d("MainActivity.onDestroy");
        super.onDestroy();

        // gcm
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        unregisterReceiver(mHandleMessageReceiver);

        // stop worker
        if (mResult != null) {
            if (!mResult.isDone()) {
                // cancel(true) may interrupt a running worker; it returns false when the task
                // completed or was cancelled in the meantime.
                boolean bStop = mResult.cancel(true);
                if (bStop) {
                    L.d("Stop Worker");
                } else {
                    L.d("Don't Stop Worker");
                }
            }
        }
        if (mNewsCache != null) {
            long time = System.currentTimeMillis();
            // Shutdown comes before the deletion pass, whose duration is measured and logged.
            mNewsCache.shutdown();
            // delete files created more than one day ago
            mNewsCache.deleteOldFile(Constant.ONE_DAY_TO_MILISECOND);
            Log.e("BEM","time delete "+(System.currentTimeMillis()-time));
        }

        MyApplication.clearData();
        SohaSDK vccsdk = SohaSDK.getInstance();

    }

    /**
     * Builds a custom share chooser for one article. Apps that accept text/plain sends are
     * queried, and only packages whose names contain one of the listed substrings, and not the
     * excluded one, are kept, each with its own extras. Two labeled entries aimed at components of
     * Constant.SHARE_PACKAGE are then inserted at index 1; the first list item becomes the
     * chooser's target and the rest its extra choices.
     */
    private void shareInfomation4Friend(DetailNewsEntity shareInfo) {
        final String shareLink = shareInfo.linkShare;
        final String shareDes = shareInfo.newsTitleFull;
        final String shareAppName = shareInfo.newsTitleFull;
        final String shareImageLink = shareInfo.newsImageLink;
        L.i("shareInfomation4Friend.shareAppName:" + shareAppName);
        L.i("shareInfomation4Friend.shareLink:" + shareLink);
        L.i("shareInfomation4Friend.shareDes:" + shareDes);
        L.i("shareInfomation4Friend.shareImageLink:"
                + shareImageLink);
        boolean bLogin = getSharedPreferences("vcc.mobile.sohanew:share_preference",
                Context.MODE_PRIVATE).getBoolean("vcc.mobile.sohanew:login_flag", false);

        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        Intent pickerIntent;

        List<ResolveInfo> resInfo = getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.contains("facebook")) {
                if (packageName.contains("twitter")
                        || packageName.contains("mail")
                        || packageName.contains("gm")) {
                    pickerIntent = new Intent(Intent.ACTION_SEND);
                    pickerIntent.setType("text/plain");
                    if (packageName.contains("twitter")) {
                        pickerIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                    } else if (packageName.contains("mail")
                            || packageName.contains("gm")) {
                        pickerIntent
                                .putExtra(Intent.EXTRA_SUBJECT, shareAppName);
                        pickerIntent.putExtra(Intent.EXTRA_TEXT, shareDes
                                + "(" + shareLink + ")");
                    } else {
                        pickerIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                    }
                    pickerIntent.setPackage(packageName);
                    targetedShareIntents.add(pickerIntent);
                }
            }

        }
        // When no app matched, a bare text/plain intent without extras keeps the list non-empty,
        // which the add(1, ...) calls and remove(0) below rely on.
        if (targetedShareIntents.size() == 0) {
            pickerIntent = new Intent(Intent.ACTION_SEND);
            pickerIntent.setType("text/plain");
            targetedShareIntents.add(pickerIntent);
        }

        String packageSohaNewsDetail = Constant.SHARE_PACKAGE;
        Intent pickerShare = new Intent();

        try {
            pickerShare.setComponent(new ComponentName(
                    packageSohaNewsDetail,
                    Constant.SHARE_PACKAGE_FACEBOOK));
            pickerShare.setAction(Intent.ACTION_SEND);
            pickerShare.putExtra(Intent.EXTRA_TEXT, "" + shareLink);
            pickerShare.putExtra(Intent.EXTRA_STREAM, "" + shareDes);
            pickerShare.putExtra("vcc.mobile.data.categories.imageLink", shareImageLink);
            pickerShare.putExtra("vcc.mobile.data.categories.linkurl", shareLink);
            pickerShare.putExtra("url_web", shareLink);
            // LabeledIntent copies the intent it wraps, so reusing pickerShare for the second
            // entry leaves this entry's component and extras unchanged.
            LabeledIntent intentFacebook = new LabeledIntent(pickerShare,
                    packageSohaNewsDetail, "Facebook",
                    R.drawable.ic_facebook);
            // Worked order: with matched apps [A, B] this makes [A, X, B], the next insert makes
            // [A, Y, X, B], A becomes the chooser target and [Y, X, B] its initial choices.
            targetedShareIntents.add(1, intentFacebook);
        } catch (Exception e) {
            // If building the entry throws, it is appended at the end of the list instead of
            // inserted at index 1.
            LabeledIntent intentFacebook = new LabeledIntent(pickerShare,
                    packageSohaNewsDetail, "Facebook",
                    R.drawable.ic_facebook);
            targetedShareIntents.add(intentFacebook);
        }

        try {
            pickerShare.setComponent(new ComponentName(
                    packageSohaNewsDetail,
                    Constant.SHARE_PACKAGE_LINKHAY));
            pickerShare.setAction(Intent.ACTION_SEND);
            pickerShare.putExtra(Intent.EXTRA_TEXT, "" + shareDes);
            pickerShare.putExtra(Intent.EXTRA_STREAM, "" + shareDes);
            pickerShare.putExtra("vcc.mobile.data.categories.imageLink", shareImageLink);
            pickerShare.putExtra("vcc.mobile.data.categories.linkurl", shareLink);
            pickerShare.putExtra("url_web", shareLink);
            LabeledIntent intentLinkhay = new LabeledIntent(pickerShare,
                    packageSohaNewsDetail, "Link hay", R.drawable.linkhay_logo);
            targetedShareIntents.add(1, intentLinkhay);
        } catch (Exception e) {
            LabeledIntent intentLinkhay = new LabeledIntent(pickerShare,
                    packageSohaNewsDetail, "Link hay", R.drawable.linkhay_logo);
            targetedShareIntents.add(1, intentLinkhay);
        }

        // remove(0) runs before the array is built on the next line, so the chooser target is not
        // repeated among the initial intents.
        Intent chooserIntent = Intent.createChooser(
                targetedShareIntents.remove(0),
                getResources().getString(R.string.fb_share));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                targetedShareIntents.toArray(new Parcelable[0]));
        // Request code 1; onActivityResult only passes the result on to the superclass.
        startActivityForResult(chooserIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * notifyAutoCacheBrr is registered here and unregistered in onPause, so cache notifications
     * arrive only while the activity is in the foreground.
     */
    @Override
    public void onResume() {
        L.d("MainActivity.onResume");
        registerReceiver(notifyAutoCacheBrr, filterNotifyCache);
        super.onResume();
    }

    @Override
    public void onPause() {
        L.d("MainActivity.onPause");
        unregisterReceiver(notifyAutoCacheBrr);
        super.onPause();
    }

    public void toggleHomepage() {

    }

    /**
     * Shows the detail progress bar, then posts SocialWorker to the main handler, so the cache
     * lookup, JSON parsing and chooser launch all run later on the UI thread, where SocialWorker
     * also hides the bar.
     */
    @Override
    public void shareUrlNews(String urlNews) {
        mHomeContent.progressBarDetail.setVisibility(View.VISIBLE);
        mHandler.post(new SocialWorker(urlNews));
    }

    public NewsCache getNewsCache() {
        return mNewsCache;
    }

    public Preference getPref() {
        return mPref;
    }

    /**
     * Opens the image viewer for one image of an article. It reads the article's JSON from
     * NewsCache, finds the tapped image's index in its image list and starts ImageViewActivity
     * with the whole list, the article id as folder name and that index. An image that is not
     * found keeps index 0; a cache miss or bad JSON opens nothing.
     */
    private class ImageDetailWorker implements Runnable {
        String currImgUrl;
        String detailUrl;
        int currImgPos = 0;
        boolean loadFromCache = false;

        public ImageDetailWorker(String detailUrl, String currImgUrl,
                                 boolean fromCache) {
            this.currImgUrl = currImgUrl;
            this.detailUrl = detailUrl;
            this.loadFromCache = fromCache;
        }

        @Override
        public void run() {
            // Cleared first, so showImagesDialog accepts the next tap as soon as this worker
            // starts, even if the worker then opens nothing.
            isOpenImage = false;
            if (loadFromCache) {
                currImgUrl = currImgUrl.replace("file://", "");
                File imgFile = new File(currImgUrl);
                currImgUrl = FilenameUtils.removeExtension(imgFile.getName());
            }
            L.i("ImageDetailWorker.detailUrl: " + detailUrl);
            L.i("ImageDetailWorker.currImgUrl: " + currImgUrl);
            final String id = Md5FileNameGenerator.generate(detailUrl);
            final NewsInfo detailNews = new NewsInfo(detailUrl);
            detailNews.id = id;
            L.i("ImageDetailWorker.detailNews.id: " + detailNews.id);
            detailNews.newsListener = new NewsListener() {
                @Override
                public void onSuccess(NewsInfo news) {
                    super.onSuccess(news);
                }
            };
            // getNews is used synchronously here; only a non-null JSON string leads to the viewer.
            String json = mNewsCache.getNews(detailNews);
            if (json != null) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    DetailNewsEntity detailInfo = new DetailNewsEntity();
                    detailInfo.parseJson(jobj);
                    int lengthImage = detailInfo.newsListImage.length;
                    for (int i = 0; i < lengthImage; i++) {
                        if (loadFromCache == false) {
                            if (detailInfo.newsListImage[i]
                                    .equals(currImgUrl)) {
                                currImgPos = i;
                                break;
                            }
                        } else {
                            if (Md5FileNameGenerator.generate(
                                    detailInfo.newsListImage[i]).equals(
                                    currImgUrl)) {
                                currImgPos = i;
                                break;
                            }
                        }
                    }
                    Intent intent = new Intent(MainActivity.this,
                            ImageViewActivity.class);
                    intent.putExtra(ImageViewActivity.SOURCE_IMAGES,
                            detailInfo.newsListImage);
                    intent.putExtra(ImageViewActivity.NAME_FOLDER, detailNews.id);
                    L.i("ImageDetailWorker.currImgPos: " + currImgPos);
                    intent.putExtra(ImageViewActivity.CURRENT_POSITION,
                            currImgPos);

                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Submits at most one ImageDetailWorker at a time to the application pool and records it in
     * mResult; further calls are dropped until the worker starts and clears isOpenImage.
     */
    public void showImagesDialog(String detailUrl, String currImgUrl,
                                 boolean loadFromCache) {
        if (isOpenImage == false) {
            isOpenImage = true;
            mResult = ((MyApplication) getApplication()).gPool.submit(new ImageDetailWorker(detailUrl,
                    currImgUrl, loadFromCache));
        }
    }

    /**
     * Runs on the main thread through shareUrlNews: it looks up the article's cached JSON by URL,
     * parses it into DetailNewsEntity and passes it to shareInfomation4Friend; the progress bar is
     * hidden whether or not anything was found.
     */
    private class SocialWorker implements Runnable {

        String urlNews;

        public SocialWorker(String url) {
            urlNews = url;
        }

        @Override
        public void run() {
            String id = Md5FileNameGenerator.generate(urlNews);
            NewsInfo detailNews = new NewsInfo(urlNews);
            detailNews.id = id;
            detailNews.newsListener = new NewsListener() {

                @Override
                public void onSuccess(NewsInfo news) {

                }

                @Override
                public void onFailure(Throwable err, NewsInfo news) {

                }

            };
            String json = mNewsCache.getNews(detailNews);
            if (json != null) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    DetailNewsEntity shareInfo = new DetailNewsEntity();
                    shareInfo.parseJson(jobj);
                    shareInfomation4Friend(shareInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mHomeContent.progressBarDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Non-cancelable confirmation, so only the buttons close it: the positive one finishes the
     * activity and the negative one dismisses the dialog. The title comes from the sliding-menu
     * library's app_name resource.
     */
    private void alertExitApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(com.slidingmenu.lib.R.string.app_name));
        builder.setMessage(getResources().getString(R.string.msg_ConfirmCloseApp)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.msg_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.msg_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Adds the fragment over the content frame and puts it on the back stack.
     *
     * @param fragment
     */
    public void addContent(Fragment fragment) {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransition = fManager.beginTransaction();
        fTransition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fTransition.add(R.id.content_frame, fragment);
        fTransition.addToBackStack(null);
        fTransition.commit();
        // Runs the add immediately so the fragment is attached before the sliding menu switches to
        // the content.
        fManager.executePendingTransactions();
        getSlidingMenu().showContent();
    }

    /**
     * Prefetches every link of the home list into NewsCache. It is submitted to the pool as a
     * Runnable, so run executes on a pool thread rather than as a started Thread. Each link is
     * queued with a descending priority, followed by a PRIORITY_NOTIFY request whose URL is
     * NewsCache.FINISH_AUTO_NEWS.
     */
    private class NewsWorker extends Thread {

        @Override
        public void run() {
            time = System.currentTimeMillis();
            if (mListNewsJson == null && isLoadingNews == false) {
                isLoadingNews = true;
                mListNewsJson = new ListNewsJson();
            }
            int totalLink = mListNewsJson.listNews.size();
            // if no links were loaded, retry on the main handler
            if (totalLink > 0) {
                for (int i = 0; i < totalLink; i++) {
                    NewsInfo news = null;
                    // Priorities count down from totalLink: with 3 links the first gets 3, the
                    // second 2 and the third 1.
                    news = new NewsInfo(mListNewsJson.listNews.get(i),
                            totalLink - i);

                    news.id = Md5FileNameGenerator.generate(mListNewsJson.listNews
                            .get(i));
                    // load images only when auto cache is on and the current network mode allows it
                    news.allowLoadImages = mPref.IsAutoCache()
                            && ((Utils.isWifiAvailable(mContext) && mPref
                            .IsWifiMode()) || (Utils.is3GAvailable(mContext) && mPref
                            .Is3GMode()));
                    // The returned string is not used here; the request only goes through
                    // NewsCache.
                    mNewsCache.getNews(news);

                }
                // Queued only after every link has been handed to the cache.
                NewsInfo news = new NewsInfo(NewsCache.FINISH_AUTO_NEWS,
                        NewsInfo.PRIORITY_NOTIFY);
                news.id = Md5FileNameGenerator.generate(news.url);
                mNewsCache.getNews(news);
                isLoadingNews = false;
            } else {
                isLoadingNews = false;
                // Dropping the empty list lets the retried pass construct a new ListNewsJson.
                mListNewsJson = null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        autoLoadNews();
                    }
                });
            }
        }
    }

    /**
     * Submits a NewsWorker only when 3G or Wi-Fi is available; an empty list makes NewsWorker post
     * back here, so attempts repeat until links arrive or the network check fails.
     */
    public void autoLoadNews() {
        if (Utils.is3gOrWifiAvaiable(mContext)) {
            L.i("start load news automatically");
            mResult = ((MyApplication) getApplication()).gPool.submit(new NewsWorker());
        }
    }

    /**
     * Updates the unread badge when a GCM message arrives.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        // Only mirrors the stored unread count into the badge and never changes the count; mPref
        // is created from the receiver's context if it is still missing.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (mPref == null) {
                mPref = new Preference(context);
            }
            if (mPref.getNumberUnread() > 0) {
                if (mHomeContent != null) {
                    mHomeContent.relCircle.setVisibility(View.VISIBLE);
                    mHomeContent.tevNotifyNews.setText(""
                            + mPref.getNumberUnread());
                }
            } else {
                if (mHomeContent != null) {
                    mHomeContent.relCircle.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * Handles ACTION_NOTIFY_CACHE broadcasts. With auto caching on, the cache icon replaces the
     * news icon and fades in; a 1000 ms duration with 3 repeats plays four times, about 4 seconds,
     * before onAnimationEnd swaps the icons back. The cache directory size is checked against the
     * limit on every broadcast, whether auto caching is on or not.
     */
    private BroadcastReceiver notifyAutoCacheBrr = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("BEM", "notifyAutoCacheBrr :"
                    + (System.currentTimeMillis() - time));
            if (mHomeContent != null && mPref.IsAutoCache()) {
                mHomeContent.relNotifyCache.setVisibility(View.VISIBLE);
                mHomeContent.imvNotifyNews.setVisibility(View.GONE);

                // The animation is created once and attached to the icon; later broadcasts restart
                // the attached one.
                Animation attachedAnim = mHomeContent.imvNotifyCache.getAnimation();
                if (attachedAnim == null) {
                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mHomeContent != null) {
                                mHomeContent.relNotifyCache
                                        .setVisibility(View.GONE);
                                mHomeContent.imvNotifyNews
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    anim.setDuration(1000);

                    anim.setRepeatCount(3);

                    mHomeContent.imvNotifyCache.setAnimation(anim);
                    mHomeContent.imvNotifyCache.startAnimation(anim);
                } else {
                    mHomeContent.imvNotifyCache.startAnimation(attachedAnim);
                }

            }

            // The limit is the cache-size preference in megabytes turned into bytes (a setting of
            // 100 gives 104,857,600). At or over it, a dialog offers to open SettingCacheFragment
            // through addContent; below it, a toast appears only when auto caching is on.
            if (mNewsCache.getSizeofCacheDir() >= mPref.getCacheSize() * 1024
                    * 1024) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Thông báo");
                String msgHasManySpaceUse = "Dung lượng cache lớn hơn dung lượng cho phép. Bạn cần xóa các file đã được lưu.";
                builder.setMessage(msgHasManySpaceUse)
                        .setPositiveButton("Có",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        addContent(new SettingCacheFragment());
                                    }
                                })
                        .setNegativeButton("Không",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();
            } else {
                if (mPref.IsAutoCache()) {
                    Toast.makeText(
                            context,
                            "Các bài báo ở trang chủ đã được cache đọc offline.",
                            Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    /**
     * Gives other classes the UI-thread handler that this activity also posts to.
     */
    public Handler getMainHandler() {
        return mHandler;
    }

    /**
     * With no stored VietId information, the preference entry and both credential fields are
     * cleared; otherwise the menu fragment is asked to check the login again.
     */
    public void checkUserVietId(){
        VietIdHelper veId = new VietIdHelper();
        boolean isVietID = veId.hasInformation();
        if(isVietID == false){
            mPref.setUserVietId(null);
            emailVietId = null;
            tokenVietId = null;
        }else mMenuFacebook.checkVietId();
    }

}
