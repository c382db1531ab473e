package vcc.mobilenewsreader.customeview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.entity.DetailNewsEntity;
import vcc.mobilenewsreader.utils.L;
import vcc.mobilenewsreader.utils.Preference;

public class AdvertisingDialog extends Dialog {
	public boolean isLogin = false;
	private String mUrl;
	private Button mButClose;
	private Context mContext;
	private LayoutInflater mInflater;
	private WebView mWevComment;
	private ProgressBar mPrbLoading;
	private MainActivity mHostActivity;

	private Preference mPref;
	private DetailNewsEntity mDetailNews;
	private String mHttpReferer;

	public AdvertisingDialog(Context context, String link) {

		super(context);
		this.mContext = context;
		// The context must be a MainActivity, or this cast throws ClassCastException.
		mHostActivity = (MainActivity) mContext;
		mPref = new Preference(mContext);
		this.mUrl = link;

		initUI();
	}

	private void initUI() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.layout_advertising, null);

		// Android requires this call before setContentView. Calling it after the content has been
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		// The window fills the screen and its own background is transparent, so only the inflated
		// layout is visible.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mButClose = (Button) view.findViewById(R.id.btn_close_page_comment_tab);
		mWevComment = (WebView) view.findViewById(R.id.wev_comment);
		mPrbLoading = (ProgressBar) view.findViewById(R.id.progressBar);
		WebSettings webSetting = mWevComment.getSettings();
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setJavaScriptEnabled(true);
		mWevComment.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				L.i("AdvertisingDialog.onPageStarted: " + url);
				// The spinner is shown at the start of each page and hidden again in
				// onPageFinished.
				mPrbLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("market://")) {
					mHostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					dismiss();
					return true;
				} else if (url.toLowerCase().contains(".apk")) {
					mHostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// The default answer lets the WebView load the page itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mPrbLoading.setVisibility(View.GONE);
			}
		});
		mButClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWevComment.stopLoading();
				dismiss();
			}
		});
		// Loading starts after the client is installed, so the first page also gets the spinner
		// and link handling.
		mWevComment.loadUrl(mUrl);

	}

}
