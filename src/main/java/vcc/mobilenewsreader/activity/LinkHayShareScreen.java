/*
 * Lets a signed-in user share an article, passed in through the launching intent's extras, to the
 * LinkHay service under a chosen channel. onCreate queues GetAccessKey on the application pool. If
 * the app login succeeded, GetAccessKey copies the login token into shared preferences and posts
 * initView; otherwise LoginActivity opens with request code 1111, and an OK result repeats the
 * check. initView starts GetTokenLinkHay, which trades the login token for a LinkHay token and
 * chains to GetCatLinkHay to fill the channel spinner. On code 404 it shows the username dialog
 * instead (register runs RegisterLinkHay), and on 403 it opens a fresh login. The share button
 * hands a ShareLink to a one-thread executor, and results from worker threads reach the views
 * through the main-thread handler.
 */
package vcc.mobilenewsreader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import vcc.mobile.sdk.run.SohaSDK;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.entity.AuthenLinkHay;
import vcc.mobilenewsreader.entity.CatLinkHay;
import vcc.mobilenewsreader.fragment.DialogUsernameFragment;
import vcc.mobilenewsreader.helper.ChannelAdapter;
import vcc.mobilenewsreader.helper.HTTPServer;
import vcc.mobilenewsreader.helper.LinkHayAllChanelDTO;
import vcc.mobilenewsreader.helper.MessengerLinkHayDTO;
import vcc.mobilenewsreader.helper.ShowMessenger;
import vcc.mobilenewsreader.utils.L;
import vcc.mobilenewsreader.utils.MyApplication;
import vcc.mobilenewsreader.utils.PreferenceUtil;

public class LinkHayShareScreen extends Activity {
    private PreferenceUtil preferenceUtil;
    /**
     * Single worker thread created in onCreate. ShareLink tasks run on it one after another, so
     * two quick taps on share queue two requests rather than running them at once.
     */
    private ExecutorService executorService = null;

    /**
     * Taken from the ImageLoader singleton in initImageLoader; initView only displays the article
     * image when this is set.
     */
    private ImageLoader imageLoader = null;
    /**
     * Built once in initImageLoader: ic_empty is shown while loading and for an empty url, and
     * results are cached in memory and on disc.
     */
    private DisplayImageOptions options = null;

    /**
     * Created with the activity on the main thread, so runnables posted here from worker threads
     * such as ShareLink touch views on the UI thread. Every post uses a zero delay, which only
     * queues the work behind what is already pending.
     */
    private Handler handler = new Handler();
    /**
     * Username dialog opened by GetTokenLinkHay on code 404; RegisterLinkHay closes it after a
     * successful registration if it is still visible.
     */
    private DialogUsernameFragment dialogConfirmFragment;


    /**
     * Undoes what shareOnClick does before a request: hides the progress bar and re-enables the
     * title, comment and channel inputs. ShareLink posts it after each failed attempt so the user
     * can edit and try again; on success the screen finishes instead.
     */
    Runnable resetViewsStatus = new Runnable() {

        @Override
        public void run() {
            findViewById(R.id.loadingProgressBar).setVisibility(View.GONE);
            findViewById(R.id.title).setEnabled(true);
            findViewById(R.id.subTitle).setEnabled(true);
            findViewById(R.id.channel).setEnabled(true);
        }
    };


    /**
     * Filled by GetCatLinkHay with the shared channel adapter; shareOnClick maps its selected
     * position back to a channel id.
     */
    public Spinner mSpinChannel;


    /**
     * Reads the login token from the same preferences file GetAccessKey writes. An empty token
     * opens LoginActivity with plain startActivity, so no result comes back to onActivityResult.
     * Otherwise it fetches the channel list and reports the server error when errorNo is not "0",
     * the error text is not empty or no channel is returned; any exception reports the
     * error_internet string instead. The fetched list is not stored anywhere.
     */
    Runnable getChannel = new Runnable() {

        @Override
        public void run() {
            SharedPreferences sharedPreference = getSharedPreferences("vcc.mobile.sohanew:share_preference", Context.MODE_PRIVATE);
            String token = sharedPreference.getString("vcc.mobile.sohanew:login_accesstoken", "");
            if (token == null || token.equals("")) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);

            } else {
                HTTPServer httpServer = new HTTPServer();


                try {
                    // Goi server tra ve ket qua
                    LinkHayAllChanelDTO result = httpServer.getChannel(token);

                    // Check loi hoac khong co channel nao
                    if (!result.getErrorNo().equals("0") || !result.getError().equals("")
                            || result.getLinkHayChannelDTOs().size() <= 0) {
                        // ShowMessenger is a Runnable, so posting it runs the message on the main
                        // thread even when this runnable is on a worker.
                        ShowMessenger showMess = new ShowMessenger(result.getError(), LinkHayShareScreen.this);
                        handler.postDelayed(showMess, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    ShowMessenger showMess = new ShowMessenger(getResources().getString(R.string.error_internet), LinkHayShareScreen.this);
                    handler.postDelayed(showMess, 0);
                }

            }

            // Ket thuc loading
            findViewById(R.id.loadingProgressBar).setVisibility(View.GONE);

        }
    };


    /**
     * The executor and preferenceUtil must exist before any share tap and before GetAccessKey
     * runs, so both are set ahead of the submit at the end. The remaining views are wired later in
     * initView, only once the access check passes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.linkhay_share);

        executorService = Executors.newFixedThreadPool(1);
        mSpinChannel = (Spinner) findViewById(R.id.channel);

        findViewById(R.id.loadingProgressBar).setVisibility(View.INVISIBLE);
        preferenceUtil = new PreferenceUtil(getApplicationContext());
        // Logs only whether a token exists, not its value.
        Log.d("token login ", preferenceUtil.getToken() != null ? "present" : "null");


        MyApplication myApp = (MyApplication) getApplication();
        // Runs the login check on the shared application pool, off the UI thread.
        myApp.gPool.submit(new GetAccessKey());

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            // Registers this activity with the SDK singleton once creation is done; any failure is
            // printed and ignored so the screen still opens.
            SohaSDK.getInstance().setActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 is the request code of every LoginActivity launch in this class. Only a completed
        // login runs the access check again; a cancelled one leaves this screen as it is.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            try {
                MyApplication myApp = (MyApplication) getApplication();
                myApp.gPool.submit(new GetAccessKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown lets an already queued ShareLink finish but refuses new tasks.
        executorService.shutdown();
        super.onDestroy();
    }

    // Khoi tao cac control tren man hinh
    private void initView() {
        // Runs on the UI thread, posted by GetAccessKey after the login check. The loader must be
        // ready before the image is displayed below, and the buttons do nothing until their
        // listeners are attached here.
        initImageLoader();

        findViewById(R.id.backButton).setOnClickListener(backOnClick);
        findViewById(R.id.shareButton).setOnClickListener(shareOnClick);
        findViewById(R.id.removeAllTextButton).setOnClickListener(removeAllTextOnClick);


        String nameNewsLink = "";
        try {
            // A missing extras bundle throws and is caught, keeping the empty default. A missing
            // key returns null, which the concatenation below shows as the text "null".
            nameNewsLink = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((EditText) findViewById(R.id.title)).setText("" + nameNewsLink);

        String smallImageUrl = "";
        try {
            smallImageUrl = getIntent().getExtras().getString("vcc.mobile.data.categories.imageLink");
            L.i("smallImageUrl: " + smallImageUrl);
            ImageView iv = (ImageView) findViewById(R.id.imageLink);
            if (imageLoader != null) {
                // A null or empty url shows the ic_empty placeholder set in options.
                imageLoader.displayImage(smallImageUrl, iv, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the LinkHay login chain; its callbacks run on the UI thread and, on success, lead
        // to GetCatLinkHay.
        new GetTokenLinkHay().execute();

    }

    /**
     * Builds options and takes the singleton only while they are null, so a second initView after
     * another login reuses them.
     */
    private void initImageLoader() {
        // init options to loading image in grid view & detail
        if (options == null) {
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_empty)
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();
        }
        // init image loader
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void onResume() {
        // Image loading is paused while the screen is hidden and resumed when it returns.
        ImageLoader.getInstance().resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        ImageLoader.getInstance().pause();
        super.onPause();
    }

    // Dinh nghia cac su kien onClick
    private View.OnClickListener backOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // Su kien share
    private View.OnClickListener shareOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // With no LinkHay token stored yet, the tap only retries the token request; the user
            // must tap again once it succeeds to actually share.
            if (preferenceUtil == null || preferenceUtil.getTokenLinkHay().isEmpty()) {
                new GetTokenLinkHay().execute();
            } else {

                // The inputs stay disabled until resetViewsStatus runs after a failure, so they
                // can't be edited while the request is in flight. The share button itself stays
                // enabled.
                findViewById(R.id.loadingProgressBar).setVisibility(View.VISIBLE);
                // Disable control
                findViewById(R.id.title).setEnabled(false);
                findViewById(R.id.subTitle).setEnabled(false);
                findViewById(R.id.channel).setEnabled(false);

                String channelId = "";
                try {
                    // Maps the spinner position to a channel id through the shared adapter. If the
                    // adapter is still null because channels never loaded, or the lookup throws,
                    // the catch falls back to the fixed id "9".
                    channelId = MyApplication.gChannelAdapter.getItem(((Spinner) findViewById(R.id.channel)).getSelectedItemPosition()).getId() + "";

                } catch (Exception e) {
                    e.printStackTrace();
                    channelId = "9";
                }

                // The texts are read here on the UI thread and passed in, because ShareLink runs
                // on the executor thread and must not read views.
                ShareLink shareLink = new ShareLink(((EditText) findViewById(R.id.title)).getText().toString(),
                        ((EditText) findViewById(R.id.subTitle)).getText().toString(),
                        channelId);
                executorService.submit(shareLink);
            }
        }
    };

    // Ham remove het text trong tieu de
    private View.OnClickListener removeAllTextOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((EditText) findViewById(R.id.title)).setText("");
        }
    };


    // Thuc hien share du lieu
    private class ShareLink implements Runnable {
        String title;
        String comment;
        String channelId;

        public ShareLink(String title, String comment, String channelId) {
            this.title = title;
            this.comment = comment;
            this.channelId = channelId;
        }

        /**
         * Runs on the executor thread. The article link and image url are read again from the
         * intent extras; if the bundle is missing, both stay empty and the share still goes ahead
         * with just the title. Each outcome is handed to the handler: success shows a toast and
         * finishes, and every failure shows a message and re-enables the inputs.
         */
        public void run() {

            String smallImageUrl = "";
            String nameNewsLink = "";
            try {
                smallImageUrl = getIntent().getExtras().getString("vcc.mobile.data.categories.imageLink");
                nameNewsLink = getIntent().getExtras().getString("vcc.mobile.data.categories.linkurl");
            } catch (Exception e) {
                e.printStackTrace();
                nameNewsLink = "";
            }

            // An empty or null title never reaches the server: the else branch shows error_link
            // and re-enables the inputs.
            HTTPServer httpServer = new HTTPServer();

            // Kiem tra tieu de
            if (title != null && !title.equals("")) {

                try {
                    // Goi server lay du lieu
                    MessengerLinkHayDTO result = httpServer.share(preferenceUtil.getTokenLinkHay(),
                            title, smallImageUrl,
                            nameNewsLink, channelId, comment, LinkHayShareScreen.this);

                    // Kiem tra ket qua tra ve
                    if (result.getResult().equals("OK")) {
                        // The toast and finish must run on the main thread, hence the post; the
                        // screen closes only after the server answers OK.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(LinkHayShareScreen.this, "Chia sẻ thanh công!", Toast.LENGTH_SHORT).show();
                                finish();
                                L.e("đã share");
                            }
                        }, 0);
                    } else {
                        // -- Co loi
                        ShowMessenger showMess = new ShowMessenger(result.getError(), LinkHayShareScreen.this);
                        // Both go to the same handler queue, so the message is shown before the
                        // inputs are re-enabled.
                        handler.postDelayed(showMess, 0);
                        handler.postDelayed(resetViewsStatus, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A network failure or a null result from share both land here and show the
                    // same error_internet message.
                    ShowMessenger showMess = new ShowMessenger(
                            getResources().getString(R.string.error_internet),
                            LinkHayShareScreen.this);
                    handler.postDelayed(showMess, 0);
                    handler.postDelayed(resetViewsStatus, 0);

                }
            } else {
                ShowMessenger showMess = new ShowMessenger(
                        getResources().getString(R.string.error_link),
                        LinkHayShareScreen.this);
                handler.postDelayed(showMess, 0);
                handler.postDelayed(resetViewsStatus, 0);

            }
        }
    }

    private class SetAdapterChannel implements Runnable {
        LinkHayAllChanelDTO linkHayAllChanelDTO;

        public SetAdapterChannel(LinkHayAllChanelDTO linkHayAllChanelDTO) {
            this.linkHayAllChanelDTO = linkHayAllChanelDTO;
        }

        public void run() {
        }
    }


    /**
     * Runs on the application pool and needs preferenceUtil from onCreate. When the app login has
     * succeeded, it stores the login flag and token in the shared preferences file that getChannel
     * reads, then posts initView to the UI thread. Otherwise, or on any exception, LoginActivity
     * opens with code 1111, and onActivityResult re-queues this check after an OK result.
     */
    class GetAccessKey implements Runnable {
        public void run() {
            SharedPreferences sharedPreference = getSharedPreferences("vcc.mobile.sohanew:share_preference", Context.MODE_PRIVATE);
            try {

                L.e("GetAccessKey ");
                if (preferenceUtil != null && preferenceUtil.getLoginSuccess()) {
                    SharedPreferences.Editor editor = sharedPreference
                            .edit();

                    editor.putBoolean("vcc.mobile.sohanew:login_flag", true);

                    editor.putString("vcc.mobile.sohanew:login_accesstoken", preferenceUtil.getToken());
                    // commit writes synchronously and returns only when done, which is acceptable
                    // because this runs off the UI thread.
                    editor.commit();

                    Intent i = new Intent(getApplicationContext(), LinkHayShareScreen.class);
                    // If the launching intent has no extras, reading them throws before initView
                    // is posted, so the views are never set up and only the log line is written.
                    try {
                        String nameNewsLink = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
                        String smallImageUrl = getIntent().getExtras().getString("vcc.mobile.data.categories.imageLink");
                        String id_article_detail = getIntent().getExtras().getString("vcc.mobile.data.categories.linkurl");


                        i.putExtra(Intent.EXTRA_TEXT, nameNewsLink);

                        i.putExtra("vcc.mobile.data.categories.imageLink", smallImageUrl);
                        i.putExtra("vcc.mobile.data.categories.linkurl", id_article_detail);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                initView();
                            }
                        });
                    } catch (Exception e) {
                        L.e("Loi doc du lieu tra ve");
                        e.printStackTrace();
                    }

                } else {
                    Intent i = new Intent(LinkHayShareScreen.this, LoginActivity.class);
                    startActivityForResult(i, 1111);
                }
            } catch (Exception e) {
                L.e("Loi truy van toi server");
                try {
                    Intent i = new Intent(LinkHayShareScreen.this, LoginActivity.class);
                    startActivityForResult(i, 1111);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    /**
     * Starts RegisterLinkHay for the given username. AsyncTask.execute is meant to be called from
     * the UI thread.
     */
    public void register(String name) {
        new RegisterLinkHay().execute(name);
    }

    // Username
    public class RegisterLinkHay extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            // Only the first argument is used.
            String name = arg0[0];

            // The username is URL-encoded with Uri.encode; the login token is appended exactly as
            // stored.
            String data = "vietid_token=" + preferenceUtil.getToken() + "&username=" + Uri.encode(name);

            StringBuilder sb = new StringBuilder();
            URL u = null;
            try {
                u = new URL("https://linkhay.com/appApi/authentication/register");
                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.setRequestMethod("POST");

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();
                // Writing and closing the body sends the POST. An HTTP error status makes
                // getInputStream throw, so the catch below leaves the body empty. Each line read
                // is joined with a newline.
                InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                inputStreamReader.close();
                reader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = sb.toString();
            System.out.println(result);
            JSONObject jObj = null;
            try {
                // A failed request leaves an empty or partial body that does not parse, so null is
                // returned. onPostExecute then fails on the null and its catch reports a
                // connection problem.
                jObj = new JSONObject(result);
            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());

            }
            return jObj;

        }

        @Override
        protected void onPostExecute(JSONObject responseObj) {
            try {
                Log.d("json", "" + responseObj);
                String result = responseObj.getString("result");
                if (result.equals("OK")) {
                    if (dialogConfirmFragment != null && dialogConfirmFragment.isVisible()) {
                        dialogConfirmFragment.dismiss();
                    }
                    new GetTokenLinkHay().execute();
                } else {
                    int errorCode = responseObj.getInt("code");
                    if (errorCode == 403) {
                        ShowMessenger showMess = new ShowMessenger("ERROR!", LinkHayShareScreen.this);
                        handler.postDelayed(showMess, 0);
                        finish();

                        Intent i = new Intent(LinkHayShareScreen.this, LoginActivity.class);
                        startActivityForResult(i, 1111);
                    } else if (errorCode == 404) {
                        String msg = responseObj.getString("message");
                        ShowMessenger showMess = new ShowMessenger(msg, LinkHayShareScreen.this);
                        handler.postDelayed(showMess, 0);

                    } else if (errorCode == 402) {
                        String msg = responseObj.getString("message");
                        ShowMessenger showMess = new ShowMessenger(msg, LinkHayShareScreen.this);
                        handler.postDelayed(showMess, 0);
                    } else {
                        ShowMessenger showMess = new ShowMessenger("ERROR!", LinkHayShareScreen.this);
                        handler.postDelayed(showMess, 0);
                        finish();


                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                handler.postDelayed(new ShowMessenger(getResources().getString(R.string.error_internet), LinkHayShareScreen.this), 0);
            }
        }

    }

    /**
     * Exchanges the stored login token for a LinkHay token. Its non-cancelable progress dialog
     * covers the screen from onPreExecute until onPostExecute dismisses it, which it does on each
     * path, including the catch.
     */
    private class GetTokenLinkHay extends AsyncTask<Void, String, JSONObject> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LinkHayShareScreen.this);
            pDialog.setTitle("Contacting Servers");
            pDialog.setMessage("...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();

        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {

            // Same form body as registration but without a username; the token is not encoded.
            String data = "vietid_token=" + preferenceUtil.getToken();

            StringBuilder sb = new StringBuilder();
            URL u = null;
            try {
                u = new URL("https://linkhay.com/appApi/authentication/login");
                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.setRequestMethod("POST");

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();
                InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                inputStreamReader.close();
                reader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = sb.toString();
            JSONObject jObj = null;
            try {
                // An empty or partial body fails to parse and null is returned, as in
                // RegisterLinkHay; onPostExecute then reaches its catch.
                jObj = new JSONObject(result);
            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());

            }
            return jObj;

        }

        @Override
        protected void onPostExecute(JSONObject responseObj) {
            Gson gson = new GsonBuilder().create();
            try {
                String result = responseObj.getString("result");
                if (result.equals("OK")) {
                    AuthenLinkHay authenLinkHay = gson.fromJson(responseObj.toString(), AuthenLinkHay.class);
                    // Concatenation stores the token as a string whatever its type; a null becomes
                    // the text "null", which passes shareOnClick's empty check.
                    preferenceUtil.setTokenLinkhay(authenLinkHay.getData().getLinkhayToken() + "");
                    new GetCatLinkHay().execute();
                } else {
                    try {
                        int errorCode = responseObj.getInt("code");

                        if (errorCode == 404) {

                            dialogConfirmFragment = new DialogUsernameFragment();
                            dialogConfirmFragment.show(getFragmentManager(), "dialog_confirm");
                        } else if (errorCode == 403) {

                            Intent i = new Intent(LinkHayShareScreen.this, LoginActivity.class);
                            startActivityForResult(i, 1111);
                        }
                    } catch (JSONException e) {

                        ShowMessenger showMess = new ShowMessenger(result, LinkHayShareScreen.this);
                        handler.postDelayed(showMess, 0);


                        e.printStackTrace();
                    }
                }
                pDialog.dismiss();
            } catch (Exception e) {
                pDialog.dismiss();
                e.printStackTrace();
                handler.postDelayed(new ShowMessenger(getResources().getString(R.string.error_internet), LinkHayShareScreen.this), 0);
            }
        }

    }


    /**
     * Fetches the channel list with the LinkHay token that GetTokenLinkHay stores, so it only runs
     * once that token is saved.
     */
    private class GetCatLinkHay extends AsyncTask<Void, String, JSONObject> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LinkHayShareScreen.this);
            pDialog.setTitle("Contacting Servers");
            pDialog.setMessage("...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();

        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            // The token is sent unencoded under the linkhay_token field.
            String data = "linkhay_token=" + preferenceUtil.getTokenLinkHay();
            StringBuilder sb = new StringBuilder();
            URL u = null;
            try {
                u = new URL("https://linkhay.com/appApi/post_common/getCatList");
                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.setRequestMethod("POST");

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();
                InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                inputStreamReader.close();
                reader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = sb.toString();
            System.out.println(result);
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(result);
            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());

            }
            return jObj;

        }

        @Override
        protected void onPostExecute(JSONObject responseObj) {
            Gson gson = new GsonBuilder().create();
            try {
                String result = responseObj.getString("result");
                if (result.equals("OK")) {
                    final CatLinkHay catLinkHay = gson.fromJson(responseObj.toString(), CatLinkHay.class);
                    if (catLinkHay.getData().size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // gChannelAdapter is a static field on MyApplication, so while it
                                // is non-null each later visit reuses the first list it was built
                                // with, even if this reply differs.
                                if (MyApplication.gChannelAdapter == null) {
                                    MyApplication.gChannelAdapter = new ChannelAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, catLinkHay.getData());
                                    MyApplication.gChannelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                }
                                mSpinChannel.setAdapter(MyApplication.gChannelAdapter);
                                L.e("Set du lieu cho Spinner");
                            }
                        });

                    }
                }
                // The dialog is dismissed on the success and the non-OK paths here, and in the
                // catch when parsing or a null reply throws.
                pDialog.dismiss();
            } catch (Exception e) {
                pDialog.dismiss();
                e.printStackTrace();
                handler.postDelayed(new ShowMessenger(getResources().getString(R.string.error_internet), LinkHayShareScreen.this), 0);
            }
        }
    }
}
