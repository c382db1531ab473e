/*
 * Runs a VietID sign-in inside a WebView and stores the resulting profile. onCreate clears stored
 * VietID data and first loads a logout page. Its callback redirect makes the WebView client show
 * the login page. When the login redirect carries an access token, the token is cut out of the URL
 * and GetUserInfor sends it to the getInfo API. The task parses the reply into UserInfor with
 * Gson, saves it through PreferenceUtil and returns RESULT_OK. accessToken, getUserInfor and
 * profileSaved are shared between the WebView client, the task and the back and destroy handlers.
 * Those handlers cancel the task and clear data if profileSaved was never set.
 */
package vcc.mobilenewsreader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.entity.UserInfor;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.PreferenceUtil;
import vcc.mobilenewsreader.webview.MyWebViewClient;

public class LoginActivity extends Activity implements View.OnClickListener {
    private String httpsLogin;
    private String httpsLogout;
    private WebView webView;
    /**
     * Written on the UI thread from the redirect URL and read later by
     * GetUserInfor.doInBackground. It stays empty until a token redirect arrives.
     */
    private String accessToken = "";
    /**
     * Set to true only in onPostExecute after a "SUCCESS" reply, after the profile has been
     * written.
     */
    private boolean profileSaved;
    private ProgressBar avLoadingIndicatorView;
    private ImageView btnBack;
    private RelativeLayout mRelTopbar;
    private RelativeLayout rclToolbar;
    private PreferenceUtil preferenceUtil;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preferenceUtil = new PreferenceUtil(this);
        // Starting from cleared data means that leaving before success never keeps an earlier
        // VietID profile.
        preferenceUtil.clearInfoVietId();

        mRelTopbar = findViewById(R.id.app_layout_topbar);
        mRelTopbar.setBackgroundColor(Color.parseColor(Constant.APP_BG_COLOR));

        btnBack = findViewById(R.id.imv_show_menu);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("Đăng nhập");
        avLoadingIndicatorView = findViewById(R.id.loadingProcess);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        httpsLogout="https://oauth.vietid.net/wb/logout?client_id=YOUR_VIETID_CLIENT_ID&callback=logoutVietIDOfWeball";
        httpsLogin="https://oauth.vietid.net/wb/authorize?client_id=YOUR_VIETID_CLIENT_ID&redirect_uri=vietidsdk%3A%2F%2Flogin&state=vcxsdfkfaskhasfkasfk&response_type=token&device_id=vb593cxvjxc92359235y&act_vid=login";
        // The logout URL is loaded first, and its callback (see shouldOverrideUrlLoading) loads
        // the login page. Login therefore begins from a signed-out web session, with the WebView
        // hidden until the login page is requested.
        webView.loadUrl(httpsLogout);
        webView.setVisibility(View.INVISIBLE);
        // This is the inner WebViewClient declared below, not the android.webkit one. Together
        // with its onPageStarted, the spinner shows while each page loads and hides 1 s after it
        // finishes.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                if(avLoadingIndicatorView!=null){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            avLoadingIndicatorView.setVisibility(View.GONE);
                        }
                    },1000);
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // If a profile request was started but profileSaved was never set, that request is cancelled and
        // an error toast is shown.
        if (getUserInfor != null) {
            // cancel(true) may interrupt the running request. onPostExecute does not run after a
            // cancel, so nothing gets stored.
            getUserInfor.cancel(true);
            if(!profileSaved) {
                Toast.makeText(this, "Lỗi kết nối!", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
    @Override
    protected void onDestroy() {
        // profileSaved is only set after the profile was saved. Without it, anything partially stored is
        // cleared again.
        if (getUserInfor != null) {
            getUserInfor.cancel(true);
            if(!profileSaved){
                preferenceUtil.clearInfoVietId();
                Toast.makeText(this, "Lỗi kết nối!", Toast.LENGTH_SHORT).show();
            }
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }
    class WebViewClient extends MyWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (avLoadingIndicatorView != null) {
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The logout page redirects to a URL containing its callback name, which is the signal
            // to reveal the WebView and open the login page.
            if (url.contains("logoutVietIDOfWeball")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(httpsLogin);
                    }
                });
            }
            else if(url.contains("vietidsdk://login#access_token")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String[] parts = url.split("=");
                        String tokenPart = parts[1];
                        int location = tokenPart.indexOf("&");
                        webView.setVisibility(View.GONE);
                        accessToken = tokenPart.substring(0, location);
                        if (!tokenPart.isEmpty()) {
                            // The task is kept in a field so that onBackPressed and onDestroy can
                            // cancel it and check profileSaved.
                            getUserInfor = new GetUserInfor();
                            getUserInfor.execute();
                        }
                    }
                });
            }
            // Returning false lets the WebView go on loading every URL itself, including the two
            // handled above.
            return false;
        }
    }
    private GetUserInfor getUserInfor;
    private class GetUserInfor extends AsyncTask<Void, String, JSONObject> {
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits for the reply. Each branch of
            // onPostExecute dismisses it.
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setTitle("Contacting Servers");
            pDialog.setMessage("...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }
        @Override
        protected JSONObject doInBackground(Void... arg0) {
            // The token is sent as a form-encoded body of the form "access_token=<token>".
            String data = "access_token=" + accessToken;
            String text = "";
            try {
                // Defined URL  where to send data
                URL url = new URL("https://api.vietid.net/1.0/wb/getInfo");
                // Send POST data request
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                conn.setRequestMethod("GET");
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();
                // Get the server response
                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                text = sb.toString();
                isr.close();
                reader.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            System.out.println(text);
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(text);
            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
            return jObj;
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            Gson gson = new GsonBuilder().create();
            try {
                // A null result makes result.toString() throw. The catch below then only dismisses
                // the dialog, leaving profileSaved false.
                UserInfor userInfor = gson.fromJson(result.toString(), UserInfor.class);
                Log.d("User Infor ", userInfor.getData().getFullname()+ " - " + userInfor.getData().getId());
                // Only the "SUCCESS" message stores the profile. Setting profileSaved before finish()
                // stops onDestroy from clearing what was just saved.
                if(userInfor.getMessage().equals("SUCCESS")) {
                    pDialog.dismiss();
                    // The id is turned into a String by concatenation. All fields come from the
                    // data object of the parsed reply.
                    preferenceUtil.setInfoVietId(accessToken, userInfor.getData().getId()+"" , userInfor.getData().getAvatar(), userInfor.getData().getName(), userInfor.getData().getEmail(), userInfor.getData().getFullname(), userInfor.getData().getBirthday());
                    profileSaved = true;
                    Intent intent=new Intent();
                    intent.putExtra("qrcode",1111);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    pDialog.dismiss();
                }
            }catch (Exception e){
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
    }
}
