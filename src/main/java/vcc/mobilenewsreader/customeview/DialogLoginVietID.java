/*
 * Shows a full-screen dialog that hosts a WebView opening the VietID login page, with a close
 * button that records the page URL currently shown and a logout button that loads the logout URL.
 * The WebView client shows the progress bar when a page starts and hides it when the page
 * finishes. It also hides the logout button while the login page or the homepage is shown.
 */
package vcc.mobilenewsreader.customeview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;

public class DialogLoginVietID extends Dialog implements
	android.view.View.OnClickListener {

    public Context mActivity;
    public Dialog d;
    public ImageButton btnClose;
    public Button btnLogout;

    ProgressBar progressBar;
    boolean isRunning = false;
    WebviewMobileReader mMyWeb;
    /**
     * Holds the WebView's URL at the moment the close button was pressed; empty until then.
     */
    public String currentURL = "";

    public DialogLoginVietID(Context activity) {
	super(activity);
	this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// requestWindowFeature must come before setContentView, because the platform rejects window
	// features once content has been set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.layout_login_viet_id);

	//FullScreen
	getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		android.view.ViewGroup.LayoutParams.MATCH_PARENT);

	// loadVietIDPage below uses progressBar and mMyWeb, so both are looked up before it is called.
	progressBar = (ProgressBar) findViewById(R.id.progressBar);
	progressBar.setVisibility(View.VISIBLE);

	btnClose = (ImageButton) findViewById(R.id.btn_Close);
	btnClose.setOnClickListener(this);

	btnLogout = (Button) findViewById(R.id.btn_Logout);
	btnLogout.setOnClickListener(this);

	mMyWeb = (WebviewMobileReader) findViewById(R.id.my_webview_vietid);
	loadVietIDPage();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadVietIDPage() {

	progressBar.setVisibility(View.VISIBLE);

	mMyWeb.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
	mMyWeb.getSettings().setJavaScriptEnabled(true);
	mMyWeb.setWebChromeClient(new WebChromeClient());
	mMyWeb.setWebViewClient(new MyWebClient());

	// The start URL is the VietID homepage with the app key and checksum from Constant appended as
	// query parameters.
	mMyWeb.loadUrl(Constant.VIETID_HOMEPAGE + "?app_key="
		+ Constant.APPKEY_VIETID + "&check_sum=" + Constant.SECRET_VIETID);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_Close:
	    //Save
	    currentURL = mMyWeb.getUrl();
	    L.e("An Nut Close: " + currentURL);
	    dismiss();
	    break;

	case R.id.btn_Logout:
	    L.e("An Nut Thoat");
	    mMyWeb.loadUrl(Constant.VIETID_LOGOUT);
	    break;
	default:
	    break;
	}
    }

    public class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
		float velocityX, float velocityY) {

	    // Returning false leaves the fling unconsumed.
	    return false;
	}
    }

    public class MyWebClient extends WebViewClient {

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    super.onPageStarted(view, url, favicon);
	    progressBar.setVisibility(View.VISIBLE);

	    if (url.startsWith("mcapp://")) {
		view.stopLoading();

	    }

	}

	@Override
	public void onPageFinished(WebView view, String url) {
	    super.onPageFinished(view, url);
	    progressBar.setVisibility(View.GONE);

	    if (mMyWeb != null && mMyWeb.getUrl() != null) {
		// The logout button is hidden on the login page, matched by substring of the loaded URL,
		// and on the bare homepage, matched case-insensitively against the WebView's current URL;
		// it is shown on every other page.
		if (url.contains(Constant.VIETID_LOGIN)
			|| mMyWeb.getUrl().equalsIgnoreCase(
				Constant.VIETID_HOMEPAGE))
		    btnLogout.setVisibility(View.GONE);
		else
		    btnLogout.setVisibility(View.VISIBLE);
	    } else
		L.e("DKM, NULL");

	    L.e("URL VIET ID: " + url);

	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
		String description, String failingUrl) {

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    view.loadUrl(url);
	    return false;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
	    super.onLoadResource(view, url);

	}

    }

    class LoginVietIDAction implements Runnable {
	String addressID;

	public LoginVietIDAction() {

	}

	@Override
	public void run() {

	}

    }

}
