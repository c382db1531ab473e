/*
 * Shows the comments for a news item in a full-screen, title-less dialog with a JavaScript-enabled
 * WebView that skips the cache. The page is the item's commentUrl when it has one. Otherwise the
 * page comes from a template filled with the app key and the URL-encoded news URL, title and
 * referer. Any navigation to a URL containing "comment_success" is cancelled, and the comment page
 * is loaded again. The close button stops loading and dismisses. A JavaScript bridge stores VietID
 * user JSON in preferences and on the host MainActivity. loadUserVietId runs a session-check page
 * through that bridge when the host has no VietID yet.
 */
package vcc.mobilenewsreader.customeview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.entity.DetailNewsEntity;
import vcc.mobilenewsreader.entity.UserVietIDEntity;
import vcc.mobilenewsreader.helper.VietIdHelper;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;
import vcc.mobilenewsreader.utils.Preference;

public class CommentDialog extends Dialog {
	/**
	 * The four %s slots are filled in order with the app key, the news URL, the news title and the
	 * referer. num_count=5 and the other query flags are fixed.
	 */
	private final String VIETID_COMMENT_URL = "http://m.comment.vietid.net/comments?app_key=%s&content_url=%s&news_title=%s&num_count=5&debugcache=1&min=0&scroll=0&http_referer=%s&background_iframe=1&custom_flag=1&is_app=1";
	private final String COMMENT_SUCCESS = "comment_success";
	private final String COMMENT_FAIL = "comment_fail";
	public static final String LOGIN_VIETID_SUCCESS = "successLogin";
	public static final String LOGIN_VIETID_SUCCESS_COMMENT = "login_success";
	private String mHttpReferer;
	public boolean isLogin = false;
	private Button mButClose;
	private Context mContext;
	private LayoutInflater mInflater;
	private WebView mWevComment;
	private WebviewMobileReader checkVietId;
	private MainActivity mHostActivity;

	private Preference mPref;
	private DetailNewsEntity mDetailNews;

	public CommentDialog(Context context, String httpReferer, DetailNewsEntity detailNews) {

		super(context);
		this.mContext = context;
		// The context must be a MainActivity, or this cast throws ClassCastException.
		mHostActivity = (MainActivity) mContext;
		mPref = new Preference(mContext);
		this.mDetailNews = detailNews;
		this.mHttpReferer = httpReferer;

		initUI();
	}

	private void initUI() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.layout_comment, null);

		// Android requires this call before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mButClose = (Button) view.findViewById(R.id.btn_close_page_comment_tab);
		mWevComment = (WebView) view.findViewById(R.id.wev_comment);
		WebSettings webSetting = mWevComment.getSettings();
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setJavaScriptEnabled(true);
		mWevComment.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				L.i("CommentDialog.onPageStarted: " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// The match can appear anywhere in the URL. Reloading the comment page after a
				// successful post shows the updated list.
				if (url.contains(COMMENT_SUCCESS)) {
					loadUrlComment();
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);

			}

		});
		mButClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWevComment.stopLoading();
				dismiss();
			}
		});
		loadUrlComment();

	}

	private void loadUrlComment() {
		// With no news item, nothing is loaded and the WebView stays blank.
		if (mDetailNews != null) {
			L.i("loadUrlComment");
			if (mDetailNews.commentUrl == null) {
				// Uri.encode escapes characters such as & and spaces, so the values cannot break
				// the query string. For example, the title "A & B" becomes "A%20%26%20B".
				String link = String.format(VIETID_COMMENT_URL, Constant.APPLICATION_KEY, Uri.encode(mDetailNews.newsUrl),
						Uri.encode(mDetailNews.newsTitle), Uri.encode(mHttpReferer));
				mWevComment.loadUrl(link);
			} else {
				mWevComment.loadUrl(mDetailNews.commentUrl);
			}
		}
	}

	private class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Returning false reports the fling as not handled.
			return false;
		}

	}

	/**
	 * This object is registered under the name "droid". The page script calls print with the page
	 * body, which is expected to hold the user's JSON.
	 */
	private class JavaScriptInterface {

		public void print(String data) {
			L.i("data: " + data);
			// A null or empty body is ignored. The raw string is saved before parsing, so it stays
			// stored even when the JSON fails to parse.
			if (data != null && !data.equals("")) {
				mPref.setUserVietId(data);
				UserVietIDEntity entity = new UserVietIDEntity();
				try {
					entity.parseJson(new JSONObject(data));
					// The host activity's emailVietId and tokenVietId are set from the parsed
					// entity's id and token. The parsed email and token are also passed to
					// VietIdHelper.saveInformation.
					mHostActivity.emailVietId = entity.id;
					mHostActivity.tokenVietId = entity.token;
					new VietIdHelper().saveInformation(entity.email, entity.token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private void loadUserVietId() {
		L.i("loadUserVietId");
		// Once print has filled emailVietId, later calls do nothing.
		if (mHostActivity.emailVietId == null) {
			String sessionUrl = String.format(Constant.VIETID_CHECK_NEW_SESSION, Constant.APPKEY_VIETID);
			// The bridge is registered before the page loads, so the script injected in
			// onPageFinished can reach it.
			checkVietId.addJavascriptInterface(new JavaScriptInterface(), "droid");
			checkVietId.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// After each page finishes, this script sends the first body element's inner
					// HTML to JavaScriptInterface.print.
					view.loadUrl("javascript:window.droid.print(document.getElementsByTagName('body')[0].innerHTML);");
				}
			});
			checkVietId.loadUrl(sessionUrl);
		}
	}

}
