/*
 * Drives the main news screen, with a home WebView for the home and category pages, a detail
 * WebView for single articles, a horizontal category strip and a segmented home/news switch. Links
 * tapped in the home view go through HomePageClient, which reloads the home view, hands
 * special-scheme links to other activities, or builds a NewsInfo and asks the host activity's news
 * cache for the article. loadNewsFromCache then points cached images at local files and renders
 * the article in the detail view. Links followed inside an article push the previous URL onto
 * StackUrl, whose callbacks onPopUrl and onBackUrl swap the back and refresh buttons. When a home
 * page finishes loading online, its HTML comes back through a JavaScript bridge into
 * HomeNewsWorker, which saves it with local asset paths so loadHomepage can show it offline.
 */
package vcc.mobilenewsreader.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshWebViewLoading;
import com.handmark.pulltorefresh.library.WebviewLoading;
import com.sileria.android.view.HorzListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import vcc.mobilenewsreader.activity.LoginActivity;
import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.cache.ImageInfo;
import vcc.mobilenewsreader.cache.NewsInfo;
import vcc.mobilenewsreader.cache.NewsListener;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.customeview.AdvertisingDialog;
import vcc.mobilenewsreader.customeview.CommentDialog;
import vcc.mobilenewsreader.customeview.NewsPopup;
import vcc.mobilenewsreader.customeview.OptionsDialog;
import vcc.mobilenewsreader.customeview.ProgressWheel;
import vcc.mobilenewsreader.customeview.SegmentedRadioGroup;
import vcc.mobilenewsreader.customeview.UpdateDialog;
import vcc.mobilenewsreader.entity.CategoryEntity;
import vcc.mobilenewsreader.entity.CommentEntity;
import vcc.mobilenewsreader.entity.DetailNewsEntity;
import vcc.mobilenewsreader.entity.MobileTodoMenuAppEntity;
import vcc.mobilenewsreader.entity.UpdateItemEntity;
import vcc.mobilenewsreader.json.CommentJson;
import vcc.mobilenewsreader.json.LoadConfigJson;
import vcc.mobilenewsreader.json.MobileTodoLoadMenuJson;
import vcc.mobilenewsreader.listener.IBackListener;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;
import vcc.mobilenewsreader.utils.MyApplication;
import vcc.mobilenewsreader.utils.Preference;
import vcc.mobilenewsreader.utils.Utils;

/**
 * Implements WebviewLoading.LoadingListener to receive page load percentages from both WebViews,
 * MenuFragment.MenuListener to load URLs picked in the menu, and IBackListener so its own StackUrl
 * can report history changes back to it.
 */
public class HomeFragment extends Fragment implements WebviewLoading.LoadingListener,
		MenuFragment.MenuListener, IBackListener {
	// ------------------------------------------------------------------------
	private static String REFRESH_STR = "refresh_this_page";
	/**
	 * settingWebView sets this as the user agent of both WebViews, so every request from either
	 * view sends it.
	 */
	public static String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.1.2; en-us; IM-A850L Build/JZO54K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 (Mobile; afma-sdk-a-v6.4.1)";

	private Preference mPref;
	private MainActivity mHostActivity;
	// ------------------------------------------------------------------------
	private String currentDetailUrl = "";
	/**
	 * Set in HomePageClient.onPageFinished. JavaScriptInterface.print passes it to HomeNewsWorker,
	 * which uses its MD5 as the cache file name for the captured HTML.
	 */
	private String currentHomeUrl = null;
	/**
	 * Like count text of the current article. It is reset to "0" before each comment lookup,
	 * filled from the CommentEntity result, and passed to OptionsDialog when the user shares.
	 */
	private String likeCurrentDetailUrl = "0";
	/**
	 * Built with this fragment as its IBackListener, so push and pop call back into onPopUrl and
	 * onBackUrl.
	 */
	private StackUrl stackUrl = new StackUrl(this);
	/**
	 * Receives force_clear_cache from the stored menu JSON once the delayed cache task finishes.
	 */
	private String is_enable_cache = "0";
	/**
	 * Set just before the home HTML is requested through the JavaScript bridge and cleared with
	 * getAndSet in JavaScriptInterface.print. Each request therefore starts at most one
	 * HomeNewsWorker. It is atomic because bridge methods run on a WebView background thread, not
	 * the UI thread.
	 */
	private final AtomicBoolean homeContentRequested = new AtomicBoolean(false);
	// ====================== button on top bar (Share - like -comment)
	// ========================
	public RelativeLayout mBtnComment;
	/**
	 * Shows the comment count from the CommentJson lookup. It is reset to "0" whenever a new
	 * article starts loading.
	 */
	private TextView mTevNumComment;
	public LinearLayout mBtnShare;
	// ------------------------------------------------------------------------
	public ProgressWheel pw_homepage;
	/**
	 * The cache-clear task and the update task below are both started from onViewCreated, and each
	 * field is set back to null in its task's onPostExecute.
	 */
	AsyncTask<Void, Void, MobileTodoMenuAppEntity> mClearCache;
	AsyncTask<Void, Void, UpdateItemEntity> mUpdateTask;

	private ImageButton imbHomePage;
	public RelativeLayout relCircle;
	public RelativeLayout relTopbar;
	public ImageView imvNotifyNews;
	public ImageView imvNotifyCache;
	public RelativeLayout relNotifyCache;
	public TextView tevNotifyNews;
	/**
	 * Created in initUI and shown by the update task when the stored menu offers a higher
	 * versionCode.
	 */
	private UpdateDialog mDilUpdate;
	private SegmentedRadioGroup segHomepage;

	// ------------------------------------------------------------------------
	public LinearLayout imbRefresh;
	/**
	 * btnBackpage and imbRefresh share one slot in the detail toolbar. onPopUrl shows back and
	 * hides refresh, and a NOT_BACK result from onBackUrl does the reverse.
	 */
	public LinearLayout mainMainMenuTab, mainWebview, btnBackpage;
	/**
	 * The two pages are swapped. Opening an article hides pageHome and slides pageDetail in, and
	 * closeClicked slides pageDetail out and shows pageHome again.
	 */
	public LinearLayout pageHome, pageDetail;
	public Button btnCloseOnPage;

	/**
	 * Category strip backed by CategoryAdapter. HomePageClient casts its adapter back to
	 * CategoryAdapter to highlight a category that matches a tapped link.
	 */
	public HorzListView mHorizontalListview;
	TableRow.LayoutParams mLayoutParamsAutoFit;
	/**
	 * mMyWeb is the inner view of mPullRefreshWebView and shows home and category pages.
	 * mMyWebviewDetail shows articles. Both report load progress to getPercentLoaded.
	 */
	public WebviewLoading mMyWeb, mMyWebviewDetail;
	public PullToRefreshWebViewLoading mPullRefreshWebView;
	public PullToRefreshWebViewLoading mPullRefreshWebViewDetail;
	/**
	 * The detail page's progress indicator. DetailPageClient shows it on page start and hides it
	 * on page finish, and setProgressCycle also sets its progress in degrees.
	 */
	public ProgressBar progressBarDetail;
	public String urlImageCurrent;
	// ---------------------------------------------------------------------------------------------
	public boolean isFirstLoad = true;

	// ------------------------------------------------------------------------
	private HomeListener homeListener;

	public void setHomeListener(HomeListener homeListener) {
		this.homeListener = homeListener;
	}

	/**
	 * Callback that receives an article URL to share, registered through setHomeListener.
	 */
	public static interface HomeListener {
		public void shareUrlNews(String url);
	}

	/**
	 * Plays anim on view. When hasHidePage is true, the detail progress bar and the view are made
	 * visible before the animation starts, so the view slides in. Otherwise the animation starts
	 * and the view is set GONE at once. A null animation leaves the view untouched.
	 */
	public void startAnimation(Context context, View view, int anim, boolean hasHidePage) {
		Animation animation = AnimationUtils.loadAnimation(context, anim);
		if (animation == null)
			return;
		if (hasHidePage) {
			progressBarDetail.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			view.startAnimation(animation);
		} else {
			view.startAnimation(animation);
			view.setVisibility(View.GONE);
		}

	}

	@TargetApi(11)
	private void initWebView() {
		// View layer types exist only from API 11, so the call sits behind both this check and
		// @TargetApi.
		if (Build.VERSION.SDK_INT >= 11) {
			mMyWeb.setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	/**
	 * Converts a percentage into degrees for the wheel and the detail bar. At 100,
	 * hideProgressRunnable runs on a new thread so that its sleep does not block the UI thread.
	 * Any other value keeps the wheel visible.
	 */
	private void setProgressCycle(int progress) {
		pw_homepage.setProgress(getAngle(progress));
		progressBarDetail.setProgress(getAngle(progress));
		if (progress == 100) {
			new Thread(hideProgressRunnable).start();
		} else
			pw_homepage.setVisibility(View.VISIBLE);
	}

	private int getAngle(int progress) {
		// Integer math maps 0 to 100 onto 0 to 360, multiplying before dividing to keep precision.
		// For example, 45 gives 16200 / 100 = 162, and 33 gives 11880 / 100 = 118.
		return (progress * 360) / 100;
	}

	@Override
	public void onAttach(Activity activity) {
		L.d("HomeFragment.onAttach");
		super.onAttach(activity);
		// The cast throws ClassCastException if any activity other than MainActivity hosts this
		// fragment. mHostActivity supplies the main handler, the news cache and the image dialog
		// used throughout.
		mHostActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d("HomeFragment.onCreate");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// One second after the view exists, two background tasks parse the menu JSON stored in
		// Preference. One checks for an app update and the other checks for a forced cache clear.
		// Each returns early when nothing is stored or no 3G or Wi-Fi connection is available.
		mHostActivity.getMainHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mUpdateTask = new AsyncTask<Void, Void, UpdateItemEntity>() {

					@Override
					protected UpdateItemEntity doInBackground(Void... params) {
						String data = new Preference(mHostActivity)
								.getAppMenuMobileTodo();
						// Null means no menu JSON has been stored yet, so no update is offered.
						if (data == null)
							return null;
						MobileTodoLoadMenuJson json = new MobileTodoLoadMenuJson(
								false);
						json.parseJSON(data);
						return json.lstMenu.update;
					}

					@Override
					protected void onPostExecute(UpdateItemEntity result) {
						super.onPostExecute(result);
						mUpdateTask = null;
						if (result == null)
							return;
						if (!Utils.is3gOrWifiAvaiable(getActivity()))
							return;
						try {
							int version = mHostActivity.getPackageManager()
									.getPackageInfo(
											mHostActivity.getPackageName(), 0).versionCode;
							// The prompt is allowed unless the user cancelled an update before and
							// remind_day is non-negative. In that case the elapsed time since the
							// cancel, in milliseconds, is compared directly with remind_day. For
							// example, a delta of 5000 against a remind_day of 3 passes.
							boolean is_pased = true;
							if (mPref.getTimeCancelUpdate() > 0
									&& result.remind_day >= 0) {
								long delta = System.currentTimeMillis()
										- mPref.getTimeCancelUpdate();
								is_pased = delta > result.remind_day;
							}
							// The dialog appears only when the offered version is higher than the
							// installed versionCode. For example, installed 12, offered 13 and
							// is_pased true shows it, while offered 12 does not.
							if (result.version > version && is_pased) {
								mDilUpdate.setUpdateEntity(result);
								mDilUpdate.show();
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

					}
				};
				mUpdateTask.execute(null, null, null);

				mClearCache = new AsyncTask<Void, Void, MobileTodoMenuAppEntity>() {

					@Override
					protected MobileTodoMenuAppEntity doInBackground(
							Void... params) {
						String data = new Preference(mHostActivity)
								.getAppMenuMobileTodo();
						if (data == null)
							return null;
						MobileTodoLoadMenuJson json = new MobileTodoLoadMenuJson(
								false);
						json.parseJSON(data);
						Log.d("menujson", data);
						return json.lstMenu;
					}

					@Override
					protected void onPostExecute(MobileTodoMenuAppEntity result) {
						super.onPostExecute(result);
						mClearCache = null;
						if (result == null)
							return;
						if (!Utils.is3gOrWifiAvaiable(getActivity()))
							return;
						// The value is also saved to Preference, where onResume reads it on every
						// later resume.
						is_enable_cache = result.force_clear_cache;
						if (mPref != null)
							mPref.setForcusClearCache(result.force_clear_cache);
						// Any value other than "0" triggers a clear. The news cache directory is
						// deleted on a worker thread, and each WebView's clearCache is posted to
						// that view's own handler, because WebView methods must run on the UI
						// thread.
						if (!result.force_clear_cache.equals("0")) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									if (mHostActivity != null)
										mHostActivity.getNewsCache()
												.deleteCacheDir();
									if (mMyWeb != null)
										mMyWeb.post(new Runnable() {

											@Override
											public void run() {
												mMyWeb.clearCache(true);
											}
										});
									if (mMyWebviewDetail != null)
										mMyWebviewDetail
												.post(new Runnable() {

													@Override
													public void run() {
														mMyWebviewDetail
																.clearCache(true);
													}
												});
								}
							}).start();
							
						}
					}
				};
				mClearCache.execute(null, null, null);
			}
		}, 1000);
		// After Constant.TIME_OUT milliseconds, asks the host activity to start its automatic news
		// load.
		mHostActivity.getMainHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mHostActivity.autoLoadNews();
			}

		}, Constant.TIME_OUT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.d("HomeFragment.onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);

		// mPref must exist before initUI runs, because initUI reads the unread count from it.
		mPref = new Preference(getActivity());
		View view = inflater.inflate(R.layout.layout_main, container, false);
		pw_homepage = (ProgressWheel) view.findViewById(R.id.progressWheelBar);
		// Color.parseColor throws IllegalArgumentException if Constant.APP_BG_COLOR is not a valid
		// colour string.
		pw_homepage.setBarColor(Color.parseColor(Constant.APP_BG_COLOR));
		view.findViewById(R.id.app_layout_topbar)
				.setBackgroundColor(Color.parseColor(Constant.APP_BG_COLOR));
		view.findViewById(R.id.rel_page_detail)
				.setBackgroundColor(Color.parseColor(Constant.APP_BG_COLOR));
		initUI(view);

		String data = mPref.getAppConfig();
		final LoadConfigJson configJson = new LoadConfigJson(false);
		configJson.parseJSON(data);
		// A config without categories gets an empty list, so the adapter reports zero items
		// instead of failing on null.
		if (configJson.config.categories == null) {
			configJson.config.categories = new ArrayList<CategoryEntity>();
		}

		final CategoryAdapter categoryAdapter = new CategoryAdapter(
				configJson.config.categories);
		mHorizontalListview.setAdapter(categoryAdapter);
		// Tapping a category highlights it, loads its catUrl into the home view and scrolls the
		// strip to it.
		mHorizontalListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				categoryAdapter.setSelectedIndex(position);
				loadHomepage(configJson.config.categories.get(position).catUrl);
				mHorizontalListview.setSelection(position);
			}
		});
		// The first top_menu entry is the home page. top_menu must have at least one entry, or
		// get(0) throws.
		loadHomepage(configJson.config.top_menu.get(0).url);

		imbHomePage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If another segment is checked, checking home fires the change listener, which
				// loads the home page. If home is already checked, no change event would fire, so
				// the page is reloaded and the highlight cleared here.
				if (segHomepage.getCheckedRadioButtonId() != R.id.button_home) {
					segHomepage.check(R.id.button_home);
				} else {
					loadHomepage(configJson.config.top_menu.get(0).url);
					categoryAdapter.setSelectedIndex(-1);
				}
			}
		});

		mBtnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("SHARE", "onClick: CLICK SHARE");
				// The cached article is looked up by the MD5 of its URL. When JSON is found, it is
				// parsed and shown in OptionsDialog with the current like count. When no JSON is
				// found, nothing is shown, and a JSON parse error is only logged.
				if (currentDetailUrl != "") {
					String key_id = Md5FileNameGenerator
							.generate(currentDetailUrl);
					NewsInfo newsInfo = new NewsInfo(currentDetailUrl);
					newsInfo.id = key_id;

					String json = mHostActivity.getNewsCache()
							.getNews(newsInfo);
					if (json != null) {

						JSONObject obj;

						try {
							obj = new JSONObject(json);

							DetailNewsEntity entity = new DetailNewsEntity();
							entity.parseJson(obj);
							OptionsDialog optionsDialog = new OptionsDialog(
									mHostActivity);
							optionsDialog.setLikeNumber(likeCurrentDetailUrl);
							optionsDialog.setDetailNewsEntity(entity);
							optionsDialog.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(getActivity(),
							"Không tìm thấy thông tin về bài viết",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// The comment button starts hidden. Tapping it opens LoginActivity with request code 1111,
		// and onActivityResult then opens the comment dialog for any result code.
		mBtnComment.setVisibility(View.GONE);
		mBtnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 1111);
			}
		});

		imvNotifyNews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// The notify arrow turns 180 degrees about its centre, and fillAfter keeps it
				// turned. When the turn ends, NewsPopup opens below the top bar. When the popup is
				// dismissed, the arrow turns back, and any article chosen in the popup is opened.
				RotateAnimation arrowRotate = new RotateAnimation(0,
						-180,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f
						);
				arrowRotate.setFillAfter(true);
				arrowRotate.setDuration(300);
				view.startAnimation(arrowRotate);
				arrowRotate.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						final NewsPopup newsNotify = new NewsPopup(getActivity(),
								relTopbar);
						newsNotify.setNotifyListener(notifyListener);
						newsNotify.showPopup();

						newsNotify
								.setDismissListerner(new PopupWindow.OnDismissListener() {

									@Override
									public void onDismiss() {
										newsNotify.pauseUpdateStock();
										RotateAnimation arrowRotate = new RotateAnimation(
												180,
												0,
												Animation.RELATIVE_TO_SELF,
												0.5f,
												Animation.RELATIVE_TO_SELF,
												0.5f
												);
										arrowRotate.setFillAfter(true);
										arrowRotate.setDuration(300);
										view.startAnimation(arrowRotate);
										// Null means the popup closed without an article being
										// chosen, so only the arrow animation runs.
										if (newsNotify.mDetailUrl == null)
											return;
										String newsId = Md5FileNameGenerator
												.generate(newsNotify.mDetailUrl);
										final NewsInfo newsInfo = new NewsInfo(
												newsNotify.mDetailUrl,
												NewsInfo.PRIORITY_DETAIL);
										newsInfo.allowLoadImages = true;
										newsInfo.id = newsId;
										// onSuccess renders the cached article with the slide-in
										// animation. onFailure slides the detail page in itself
										// and loads the live page with the version and advertising
										// headers.
										newsInfo.newsListener = new NewsListener() {

											@Override
											public void onSuccess(
													NewsInfo newsInfo) {
												L.i("onSuccess");
												loadNewsFromCache(
														newsNotify.mDetailUrl,
														Constant.HOST,
														newsInfo, true);
											}

											@Override
											public void onFailure(
													Throwable error,
													NewsInfo newsInfo) {
												L.i("onFailure");
												startAnimation(
														getActivity(),
														pageDetail,
														R.anim.slide_in_bottom,
														true);
												pageHome.setVisibility(View.GONE);
												imbRefresh
														.setVisibility(View.VISIBLE);
												btnBackpage
														.setVisibility(View.GONE);
												Map<String, String> extraHeaders = new HashMap<String, String>();
												extraHeaders.put("version", "2");
												extraHeaders.put(
														"advertising", "1");
												mMyWebviewDetail.loadUrl(
														newsNotify.mDetailUrl,
														extraHeaders);
											}
										};
										L.i("before take news");
										// Only a non-null cached JSON is rendered here. When the
										// result is null, rendering is left to
										// newsInfo.newsListener.
										String json = mHostActivity
												.getNewsCache()
												.getNews(newsInfo);
										L.i("after take news");
										if (json != null) {
											L.i("have news");
											loadNewsFromCache(
													newsNotify.mDetailUrl,
													Constant.HOST, newsInfo,
													true);
										}
									}
								});
					}

				});
			}

		});
		segHomepage
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Home loads the first top_menu URL and news loads new_url, and both clear
						// the category highlight. Any other checked id is ignored.
						if (checkedId == R.id.button_home) {
							loadHomepage(configJson.config.top_menu.get(0).url);
							categoryAdapter.setSelectedIndex(-1);
						} else if (checkedId == R.id.button_news) {
							loadHomepage(configJson.config.new_url);
							categoryAdapter.setSelectedIndex(-1);
						}

					}
				});

		imbRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the current article without animation. The detail view is blanked first
				// so the old page does not remain, then the article is rendered from the cache,
				// and the listener's onFailure falls back to the live URL.
				String newsId = Md5FileNameGenerator
						.generate(currentDetailUrl);
				Log.i("BEM", "newsId: " + newsId);
				final NewsInfo newsInfo = new NewsInfo(currentDetailUrl,
						NewsInfo.PRIORITY_DETAIL);
				newsInfo.allowLoadImages = true;
				newsInfo.id = newsId;
				newsInfo.newsListener = new NewsListener() {

					@Override
					public void onSuccess(NewsInfo newsInfo) {
						loadNewsFromCache(currentDetailUrl, Constant.HOST,
								newsInfo, false);
					}

					@Override
					public void onFailure(Throwable error, NewsInfo newsInfo) {
						mMyWebviewDetail.stopLoading();
						mMyWebviewDetail
								.loadUrl("javascript:document.open();document.close();");
						Map<String, String> extraHeaders = new HashMap<String, String>();
						extraHeaders.put("version", "2");
						extraHeaders.put("advertising", "1");
						mMyWebviewDetail.loadUrl(currentDetailUrl, extraHeaders);
					}
				};
				// stopLoading followed by document.open and close empties the page currently shown
				// in the detail view.
				mMyWebviewDetail.stopLoading();
				mMyWebviewDetail
						.loadUrl("javascript:document.open();document.close();");
				String json = mHostActivity.getNewsCache().getNews(newsInfo);
				if (json != null) {
					L.i("have news");
					loadNewsFromCache(currentDetailUrl, Constant.HOST,
							newsInfo, false);
				}
			}
		});
		return view;
	}

	final Runnable hideProgressRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs off the UI thread. It sleeps 500 ms so the full wheel stays on screen briefly,
			// then hides the wheel on the UI thread. If the fragment has been detached and
			// getActivity returns null, the wheel is left as it is.
			try {
				// -- Hold the progress UI briefly
				Thread.sleep(500);
				// -- Re-toggle the UI in its UI thread
				Activity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pw_homepage.setVisibility(View.GONE);
						}
					});
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1111 matches the request code used by the comment button.
		if (requestCode == 1111) {
			showCommentDialog();
		}
	}

	/**
	 * Returns true when every element of subset is contained in superset. An empty subset returns
	 * true, and duplicates make no difference.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	// Setting close page event
	private void settingCloseDetailPage() {
		// Close tears down the detail page and clears its history. Back pops one entry from
		// stackUrl.
		btnCloseOnPage.setOnClickListener(closeClicked);
		btnBackpage.setOnClickListener(backClicked);
	}

	/**
	 * Keeps the history of articles opened inside the detail view. push records the article being
	 * left and makes the listener show the back button. pop hands the top URL to onBackUrl to
	 * reload it, and sends NOT_BACK when the history is now empty.
	 */
	private class StackUrl {
		public static final String NOT_BACK = "NOT_BACK";
		IBackListener _backListener;
		/**
		 * The last pushed URL, compared with != before pushing so the same String object is not
		 * pushed twice in a row. It is "" when the stack is empty.
		 */
		String _topUrl = "";
		Stack<String> _stackUrl = new Stack<String>();

		public StackUrl(IBackListener backListener) {
			_backListener = backListener;
		}

		public void clear() {
			_stackUrl.clear();
		}

		public void push(String url) {
			if (url != _topUrl) {
				_stackUrl.push(url);
				_topUrl = url;
				_backListener.onPopUrl();
			}
		}

		/**
		 * Example with the stack [A, B]. The first pop takes B, calls onBackUrl(B), and A becomes
		 * the top. The next pop takes A, calls onBackUrl(A), finds the stack empty, resets the top
		 * to "" and sends NOT_BACK. A pop on an empty stack sends only NOT_BACK.
		 */
		public void pop() {
			try {
				String url = _stackUrl.pop();
				_backListener.onBackUrl(url);
				if (_stackUrl.isEmpty()) {
					_topUrl = "";
					_backListener.onBackUrl(NOT_BACK);
				} else {
					_topUrl = _stackUrl.peek();
				}
			} catch (EmptyStackException e) {
				_backListener.onBackUrl(NOT_BACK);
			}

		}
	}

	/**
	 * Handed to NewsPopup through setNotifyListener, so the unread badge can be cleared.
	 */
	public interface NotifyListener {
		public void resetNotify();
	}

	private View.OnClickListener closeClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Slides the detail page out, shows home and blanks the detail view. It then clears
			// the history and empties currentDetailUrl, so share and refresh no longer point at
			// the closed article.
			startAnimation(getActivity(), pageDetail,
					R.anim.slide_out_bottom, false);
			pageHome.setVisibility(View.VISIBLE);

			mMyWebviewDetail.stopLoading();
			mMyWebviewDetail.loadUrl("javascript:document.open();document.close();");

			stackUrl.clear();
			currentDetailUrl = "";
		}
	};

	private View.OnClickListener backClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			stackUrl.pop();
		}
	};
	private NotifyListener notifyListener = new NotifyListener() {

		@Override
		public void resetNotify() {
			// Saves an unread count of 0 and hides the badge. The badge text is then set from the
			// stored value, which is now 0.
			if (mPref != null) {
				mPref.setNumberUnread(0);
				if (relCircle != null) {
					relCircle.setVisibility(View.GONE);
					tevNotifyNews.setText(""
							+ mPref.getNumberUnread());
				}
			}

		}
	};

	@SuppressLint("JavascriptInterface")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void settingWebView() {
		// Both views report progress to this fragment, run JavaScript, send USER_AGENT and use a
		// gesture detector whose onFling returns false. Only the home view exposes
		// JavaScriptInterface as "droid", which HomePageClient.onPageFinished calls.
		mMyWeb.setLoadingListener(this);
		mMyWebviewDetail.setLoadingListener(this);
		mMyWeb.setGestureDetector(new GestureDetector(
				new CustomeGestureDetector()));
		mMyWebviewDetail.setGestureDetector(new GestureDetector(
				new CustomeGestureDetector()));
		mMyWebviewDetail.getSettings().setJavaScriptEnabled(true);
		mMyWeb.getSettings().setJavaScriptEnabled(true);
		mMyWeb.getSettings().setUserAgentString(USER_AGENT);
		mMyWebviewDetail.getSettings().setUserAgentString(USER_AGENT);
		mMyWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mMyWebviewDetail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		mMyWebviewDetail.setWebViewClient(new DetailPageClient());
		mMyWeb.addJavascriptInterface(new JavaScriptInterface(), "droid");
		mMyWeb.setWebViewClient(new HomePageClient());
		if (Build.VERSION.SDK_INT >= 11) {
			mMyWeb.setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	private void initUI(View v) {

		// Must run after mPref is set, because it ends by reading the unread count.
		imbHomePage = (ImageButton) v.findViewById(R.id.imb_homepage);
		segHomepage = (SegmentedRadioGroup) v.findViewById(R.id.seg_homepage);
		mDilUpdate = new UpdateDialog(getActivity());
		relNotifyCache = (RelativeLayout) v.findViewById(R.id.rel_notify_cache);
		relTopbar = (RelativeLayout) v.findViewById(R.id.app_layout_topbar);
		imvNotifyNews = (ImageView) v.findViewById(R.id.imv_notify_news);
		relCircle = (RelativeLayout) v.findViewById(R.id.rel_notify_circle);
		tevNotifyNews = (TextView) v.findViewById(R.id.tev_notify_circle);
		imvNotifyCache = (ImageView) v.findViewById(R.id.imv_notify_cache);
		// ~~~~~~~~~button on top bar (Share - like -comment)~~~~~~~~~~~~~~~~~
		mBtnShare = (LinearLayout) v.findViewById(R.id.btn_share);
		mBtnComment = (RelativeLayout) v.findViewById(R.id.btn_comment);
		mTevNumComment = (TextView) v.findViewById(R.id.tev_comment);

		pageHome = (LinearLayout) v.findViewById(R.id.layout_main_group);
		pageDetail = (LinearLayout) v.findViewById(R.id.lil_page_detail);
		mMyWebviewDetail = (WebviewLoading) v.findViewById(R.id.my_webview_detail);
		btnBackpage = (LinearLayout) v.findViewById(R.id.lil_back_detail_page);
		imbRefresh = (LinearLayout) v.findViewById(R.id.lil_refresh_detail_page);
		btnCloseOnPage = (Button) v.findViewById(R.id.btn_close_page_detail_tab_in_bottom);
		int screenSize = Utils.getDisplayMetrics(getActivity()).widthPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 15);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The close button is half the screen width, centred and 15 px above the bottom. For
		// example, a 1080 px wide screen gives a 540 px button.
		params.width = ((screenSize * 1) / 2);
		btnCloseOnPage.setLayoutParams(params);
		mLayoutParamsAutoFit = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
		// Setting top menu
		mainMainMenuTab = (LinearLayout) v.findViewById(R.id.lil_main_menutab);
		mainWebview = (LinearLayout) v.findViewById(R.id.lil_main_content);
		mPullRefreshWebView = (PullToRefreshWebViewLoading) v.findViewById(R.id.my_webview);

		mPullRefreshWebView.setScrollingWhileRefreshingEnabled(true);
		// mMyWeb is taken from the pull-to-refresh wrapper here, so settingWebView must be called
		// after this line.
		mMyWeb = mPullRefreshWebView.getRefreshableView();
		progressBarDetail = (ProgressBar) v.findViewById(R.id.progressBarDetail);
		mHorizontalListview = (HorzListView) v.findViewById(R.id.listview);

		settingWebView();
		settingCloseDetailPage();

		int number = mPref.getNumberUnread();
		// The unread badge and its count are shown only when the stored count is non-zero.
		if (number != 0) {
			relCircle.setVisibility(View.VISIBLE);
			tevNotifyNews.setText("" + number);
		} else {
			relCircle.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		L.d("HomeFragment.onResume");
		// While the stored flag equals "1", every resume deletes the news cache and both WebView
		// caches. Both WebViews are also hidden while offline and shown again when a connection is
		// available.
		if (mPref != null && mPref.getForcusClearCache().equals("1")) {
			if (mHostActivity != null)
				mHostActivity.getNewsCache().deleteCacheDir();
			if (mMyWeb != null)
				mMyWeb.post(new Runnable() {

					@Override
					public void run() {
						mMyWeb.clearCache(true);
					}
				});
			if (mMyWebviewDetail != null)
				mMyWebviewDetail.post(new Runnable() {

					@Override
					public void run() {
						mMyWebviewDetail.clearCache(true);
					}
				});
			if (!Utils.is3gOrWifiAvaiable(getActivity())) {
				mMyWebviewDetail.setVisibility(View.GONE);
				mMyWeb.setVisibility(View.GONE);
			} else {
				mMyWeb.setVisibility(View.VISIBLE);
				mMyWebviewDetail.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		L.d("HomeFragment.onDestroy");
		// Deletes the Chromium WebView cache folder under the app cache and clears both views'
		// caches. It also removes the two WebView databases. getActivity must still be non-null at
		// this point.
		File cacheDirectory = getActivity().getApplicationContext().getCacheDir();
		File webviewCacheDir = new File(cacheDirectory, "webviewCacheChromium");
		if (webviewCacheDir.isDirectory()) {
			try {
				FileUtils.deleteDirectory(webviewCacheDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mMyWeb != null)
			mMyWeb.clearCache(true);
		if (mMyWebviewDetail != null)
			mMyWebviewDetail.clearCache(true);

		getActivity().deleteDatabase("webview.db");
		getActivity().deleteDatabase("webviewCache.db");
		super.onDestroy();
	}

	@Override
	public void getPercentLoaded(int percent) {
		setProgressCycle(percent);
	}

	private void loadHomepage(String url) {
		// Online, the URL is loaded live with the advertising header. Offline, the HTML saved by
		// HomeNewsWorker at cache/_home_cache_/<md5 of url>.news is read and rendered with
		// Constant.HOST as the base URL, so relative links still resolve. If the file is missing,
		// the IOException is logged and the view keeps its page, and the offline toast is shown in
		// both cases.
		if (Utils.is3gOrWifiAvaiable(getActivity())) {
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("advertising", "1");
			mMyWeb.loadUrl(url, extraHeaders);
		} else {
			String keyId = Md5FileNameGenerator.generate(url);

			File cacheDirectory = getActivity().getApplicationContext()
					.getCacheDir();
			File mStorageDir = new File(cacheDirectory, HomeNewsWorker.HOME_DIR_CACHE);

			File out = new File(mStorageDir, keyId + ".news");
			String html = null;
			try {
				html = FileUtils.readFileToString(out, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (html != null) {
				mMyWeb.loadDataWithBaseURL(Constant.HOST, html, "text/html",
						"UTF-8", null);
			}

			Toast.makeText(getActivity(),
					getResources().getString(R.string.offline_mode),
					Toast.LENGTH_LONG).show();
		}
	}

	// load news from cache
	AsyncTask<String, Void, CommentEntity> mCommentTask;

	/**
	 * Renders a cached article. It parses the JSON into DetailNewsEntity, points cached images at
	 * local files, optionally slides the detail page in, loads the HTML and then fetches comment
	 * and like counts. Null JSON does nothing, and malformed JSON is only logged.
	 */
	public void loadNewsFromCache(final String url, String home,
			NewsInfo newsInfo, boolean isAnimation) {

		// Like and unlike waiting flags start cleared for each newly rendered article.
		isWaitingLike = false;
		isWaitingUnlike = false;
		String json = mHostActivity.getNewsCache().getNews(newsInfo);
		if (json != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(json);

				DetailNewsEntity entity = new DetailNewsEntity();
				entity.parseJson(obj);

				final int commonLength = entity.newsListImage.length;
				final int otherLength = entity.newsListImageOther.length;
				// The two image lists are joined in order. For example, 3 common and 2 other
				// images fill slots 0 to 2 and then 3 to 4 of newsInfo.images.
				final int length = commonLength + otherLength;
				newsInfo.content = entity.content;

				// An article with no images is loaded as it is, without the jQuery script tag.
				if (length > 0) {
					newsInfo.images = new String[length];
					for (int i = 0; i < commonLength; i++) {
						newsInfo.images[i] = entity.newsListImage[i];
					}

					for (int i = 0; i < otherLength; i++) {
						newsInfo.images[i + commonLength] = entity.newsListImageOther[i];
					}

					Document htmlDocument = Jsoup.parse(entity.content);

					Elements elements = htmlDocument.select("img");
					File storageDir = new File(
							mHostActivity.getNewsCache().getStorageDir(),
							newsInfo.id);

					for (int i = 0; i < elements.size(); i++) {
						Element img = elements.get(i);

						String imgUrl = img.attr("src");
						for (int j = 0; j < length; j++) {
							String cachedImgUrl = newsInfo.images[j];
							String imgFileName = Md5FileNameGenerator
									.generate(newsInfo.images[j]) + ".jpg";
							File out = new File(storageDir, imgFileName);

							if (imgUrl.equals(cachedImgUrl) && out.exists()) {
								img.attr("src",
										"file://" + out.getAbsolutePath());
							}
						}
					}
					// The jQuery script tag from the assets is inserted at the start of the
					// document before it is serialized back into newsInfo.content.
					newsInfo.content = htmlDocument
							.prepend(
									"<script type=\"text/javascript\" src=\"file:///android_asset/jquery_min.js\"></script>")
							.html();
				}

				if (isAnimation)
					animationToDetailNews();
				// Set before loading, so share, comment, refresh and the image dialogs all target
				// this article.
				currentDetailUrl = url;
				mMyWebviewDetail.loadDataWithBaseURL(home, newsInfo.content,
						"text/html", "UTF-8", null);

				// Fetches comment and like counts for entity.linkShare off the UI thread.
				// onPreExecute shows "0" first. A null commentCount returns null, which leaves
				// both counts at "0".
				mCommentTask = new AsyncTask<String, Void, CommentEntity>() {

					@Override
					protected CommentEntity doInBackground(String... params) {
						CommentJson commentJson = new CommentJson(url);
						if (commentJson.commentEntity.commentCount == null) {
							return null;
						} else {
							commentJson.commentEntity.link = params[0];
							return commentJson.commentEntity;
						}

					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						likeCurrentDetailUrl = "0";
						mTevNumComment.setText("0");
					}

					@Override
					protected void onPostExecute(CommentEntity result) {
						super.onPostExecute(result);
						if (result == null)
							return;
						else {
							if (result != null) {
								likeCurrentDetailUrl = result.likeCount;
								mTevNumComment.setText(result.commentCount);
							}
						}
						mCommentTask = null;
					}
				};
				// linkShare becomes params[0], which is stored as the CommentEntity link.
				mCommentTask.execute(entity.linkShare, null, null);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the detail page for an article opened from outside it. Refresh replaces back, because
	 * a newly opened article has no history yet.
	 */
	private void animationToDetailNews() {
		startAnimation(getActivity(), pageDetail, R.anim.slide_in_bottom, true);
		pageHome.setVisibility(View.GONE);
		imbRefresh.setVisibility(View.VISIBLE);
		btnBackpage.setVisibility(View.GONE);
	}

	// Load the url chosen in MenuFragment
	@Override
	public void loadUrlFromMenu(String url) {
		loadHomepage(url);
	}

	@Override
	public void onBackUrl(String url) {
		// NOT_BACK means the history is empty, so back is hidden and refresh is shown. Any other
		// URL is blanked and reloaded from the cache without animation, with the live page as a
		// fallback.
		if (!url.equals(StackUrl.NOT_BACK)) {
			String newsId = Md5FileNameGenerator.generate(url);
			Log.i("BEM", "newsId: " + newsId);
			final NewsInfo newsInfo = new NewsInfo(url, NewsInfo.PRIORITY_DETAIL);
			newsInfo.allowLoadImages = true;
			newsInfo.id = newsId;
			newsInfo.newsListener = new NewsListener() {

				@Override
				public void onSuccess(NewsInfo newsInfo) {
					loadNewsFromCache(url, Constant.HOST, newsInfo, false);

				}

				@Override
				public void onFailure(Throwable error, NewsInfo newsInfo) {
					mMyWebviewDetail.stopLoading();
					mMyWebviewDetail
							.loadUrl("javascript:document.open();document.close();");

					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("version", "2");
					extraHeaders.put("advertising", "1");
					mMyWebviewDetail.loadUrl(url, extraHeaders);
				}
			};

			mMyWebviewDetail.stopLoading();
			mMyWebviewDetail
					.loadUrl("javascript:document.open();document.close();");

			String json = mHostActivity.getNewsCache().getNews(newsInfo);
			if (json != null) {
				L.i("have news");
				loadNewsFromCache(url, Constant.HOST, newsInfo, false);
			}
		} else {
			btnBackpage.setVisibility(View.GONE);
			imbRefresh.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPopUrl() {
		// Called after every successful push, so the back button takes the place of refresh.
		btnBackpage.setVisibility(View.VISIBLE);
		imbRefresh.setVisibility(View.GONE);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// class fetch page remote on web view
	private class HomePageClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			Log.i("BEM", "HomePageClient.shouldOverrideUrlLoading.url: " + url);
			// The config is parsed again on each tap, so the strip indices match the stored
			// categories. A match requires the URL to equal catUrl exactly.
			String data = mPref.getAppConfig();
			LoadConfigJson configJson = new LoadConfigJson(false);
			configJson.parseJSON(data);
			if (configJson.config.categories == null) {
				configJson.config.categories = new ArrayList<CategoryEntity>();
			}
			int count = configJson.config.categories.size();
			for (int i = 0; i < count; i++) {
				if (url.equals(configJson.config.categories.get(i).catUrl)) {
					loadHomepage(url);
					((CategoryAdapter) mHorizontalListview.getAdapter()).setSelectedIndex(i);
					mHorizontalListview.setSelection(i);
					
					return true;
				} 
			}
			if (url.contains("mobile-news-reader-download-app://")) {
				String link = url.replace("mobile-news-reader-download-app://", "");
				if (link != null) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
					return true;
				}
			}

			if (url.contains("mobile-news-reader-popup://")) {
				String urlAds = url.replaceFirst("mobile-news-reader-popup://http//", "http://");
				AdvertisingDialog advertising = new AdvertisingDialog(
						getActivity(), urlAds);
				advertising.show();
				return true;
			}
			// URLs containing this substring are handed to an external viewer through ACTION_VIEW
			// instead of being opened as articles.
			if (url.contains("rongbay")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} else {
				String newsId = Md5FileNameGenerator.generate(url);
				Log.i("BEM", "newsId: " + newsId);
				final NewsInfo newsInfo = new NewsInfo(url, NewsInfo.PRIORITY_DETAIL);
				newsInfo.allowLoadImages = true;
				newsInfo.id = newsId;
				newsInfo.newsListener = new NewsListener() {

					@Override
					public void onSuccess(NewsInfo newsInfo) {
						L.i("onSuccess");
						loadNewsFromCache(url, Constant.HOST, newsInfo, true);
					}

					@Override
					public void onFailure(Throwable error, NewsInfo newsInfo) {
						L.i("onFailure");
						startAnimation(getActivity(), pageDetail, R.anim.slide_in_bottom, true);
						pageHome.setVisibility(View.GONE);
						Map<String, String> extraHeaders = new HashMap<String, String>();
						extraHeaders.put("version", "2");
						extraHeaders.put("advertising", "1");
						currentDetailUrl = url;
						mTevNumComment.setText("0");
						mMyWebviewDetail.loadUrl(url, extraHeaders);
					}
				};
				L.i("before take news");
				String json = mHostActivity.getNewsCache().getNews(newsInfo);
				L.i("after take news");
				// Cached JSON is rendered at once with the slide-in animation. Otherwise the
				// listener's onFailure slides the page in and loads the live article.
				if (json != null) {
					L.i("have news");
					loadNewsFromCache(url, Constant.HOST, newsInfo, true);
				}

				return true;
			}
		}

		@Override
		public void onPageFinished(final WebView view, String url) {
			super.onPageFinished(view, url);
			L.i("HomePageClient.onPageFinished.url: " + url);
			// Only pages under Constant.HOST are captured, and only while the fragment is attached
			// and online. The flag is set before the JavaScript runs, so the matching print call
			// is accepted.
			if (url.contains(Constant.HOST)) {
				currentHomeUrl = url;
				int online = 0;
				if (getActivity() != null)
					online = Utils.is3gOrWifiAvaiable(getActivity()) ? 1 : 0;
				if (online != 0) {
					homeContentRequested.set(true);
					// Sends the inner HTML of the page's html element to window.droid.print, which
					// is JavaScriptInterface.print.
					view.loadUrl("javascript:window.droid.print(document.getElementsByTagName('html')[0].innerHTML);");
				}
			}

		}

	}

	private class HomeNewsWorker implements Runnable {
		/**
		 * Caches the home page: scans images and css links
		 */
		public static final String SELECT_IMAGE = "img[src~=\\.(png|jpe?g|JPE?G|PNG|gif|GIF)]";
		public static final String SELECT_CSS = "link[rel=stylesheet][href]";
		public static final String SELECT_SCRIPT = "script[type=text/javascript][src]";
		public static final String SELECT_A = "a[href]";
		/**
		 * Folder under the app cache directory that holds the .news files, the stylesheets and one
		 * sub-folder per page.
		 */
		public static final String HOME_DIR_CACHE = "_home_cache_";

		String homeUrl;
		File storageDir;
		String content;

		public HomeNewsWorker(String url, String content) {
			this.homeUrl = url;
			this.content = content;
			File cacheDirectory = HomeFragment.this.getActivity()
					.getApplicationContext().getCacheDir();
			this.storageDir = new File(cacheDirectory, HOME_DIR_CACHE);
			// mkdir creates only this last folder level and returns false with no effect if it
			// already exists.
			this.storageDir.mkdir();
		}

		@Override
		public void run() {
			String keyId = Md5FileNameGenerator.generate(this.homeUrl);
			final File out = new File(this.storageDir, keyId + ".news");
			// The per-page folder is deleted and recreated on each run, so images from an earlier
			// capture do not linger.
			final File storageDir = new File(this.storageDir, keyId);
			/**
			 * Create folder storage children
			 */
			if (storageDir.isDirectory()) {
				try {
					FileUtils.deleteDirectory(storageDir);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			storageDir.mkdir();
			try {
				Document htmlDocument = Jsoup.parse(this.content);
				// The base URI lets absUrl resolve relative paths. For example, "/css/a.css"
				// resolves against Constant.HOST.
				htmlDocument.setBaseUri(Constant.HOST);

				// ------------ Scaner Image ---------------
				Elements imgElement = htmlDocument.select(SELECT_IMAGE);

				// ------------ Scaner FIle CSS --------------------
				Elements cssElement = htmlDocument.select(SELECT_CSS);
				// ------------ Scaner FIle JS --------------------
				htmlDocument.select(SELECT_SCRIPT);

				for (int i = 0; i < cssElement.size(); i++) {
					Element e = cssElement.get(i);

					String urlImage = e.absUrl("href");
					L.i("css : " + urlImage);
					// absUrl returns "" when it cannot build an absolute URL. Such links, and any
					// result shorter than 5 characters, are skipped and keep their original href.
					if (urlImage.equals("") || urlImage.length() < 5)
						continue;
					String imgId = Md5FileNameGenerator.generate(urlImage);
					ImageInfo imageInfo = new ImageInfo(urlImage);
					imageInfo.id = imgId;
					// Stylesheets are saved with the ".other" extension directly in the shared
					// _home_cache_ folder, not in the per-page folder that holds images.
					imageInfo.extentsion = ".other";
					imageInfo.urlFile = this.storageDir;

					File localFile = new File(this.storageDir, imageInfo.id
							+ imageInfo.extentsion);
					e.attr("href", "file://" + localFile.getAbsolutePath());
					mHostActivity.getNewsCache().putImage(imageInfo);
				}

				for (int i = 0; i < imgElement.size(); i++) {
					Element e = imgElement.get(i);

					String urlImage = e.absUrl("src");
					// Check attribute data-high-res-src in tag <img> said this
					// is
					// image hight resource
					if (e.hasAttr("data-high-res-src")) {
						// The high-resolution URL takes the place of src when it is present.
						urlImage = e.absUrl("data-high-res-src");
					}

					// Check remove event autoload images after put image to
					// disk
					if (e.hasAttr("onload")) {
						e.removeAttr("onload");
					}

					if (urlImage.equals("") || urlImage.length() < 5)
						continue;
					String imgId = Md5FileNameGenerator.generate(urlImage);
					ImageInfo imageInfo = new ImageInfo(urlImage);
					imageInfo.id = imgId;
					// This storageDir is the local per-page folder created in run, which shadows
					// the field, so images land in <_home_cache_>/<md5>/.
					imageInfo.urlFile = storageDir;

					File localFile = new File(storageDir, imageInfo.id
							+ imageInfo.extentsion);
					e.attr("src", "file://" + localFile.getAbsolutePath());
					mHostActivity.getNewsCache().putImage(imageInfo);
				}
				FileUtils.writeStringToFile(out, htmlDocument.html(), "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the detail view. It shows and hides the progress bar, sends special-scheme links
	 * elsewhere, and opens ordinary links as cached articles after pushing the current one onto
	 * the history. Load errors show a bundled error page and remember the failing URL for a retry.
	 */
	private class DetailPageClient extends WebViewClient {
		/**
		 * The last failing URL that did not contain REFRESH_STR, and "" until an error has
		 * occurred.
		 */
		private String urlError = "";

		@Override
		public void onPageStarted(final WebView view, String url,
				Bitmap favicon) {
			L.i("DetailPageClient.onPageStarted");
			super.onPageStarted(view, url, favicon);
			progressBarDetail.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(final WebView view, String url) {
			L.i("DetailPageClient.onPageFinished");
			super.onPageFinished(view, url);
			progressBarDetail.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			L.i("DetailPageClient.shouldOverrideUrlLoading: " + url
					+ " and urlError: " + urlError);
			// Market links and, further down, any URL containing ".apk" in any letter case are
			// passed to ACTION_VIEW and not loaded in the view.
			if (url.contains("market://")) {
				
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// The replacement never returns null, so this branch always opens the market page and
			// returns true.
			if (url.contains("mobile-news-reader-download-app://")) {
				String link = url.replace(
						"mobile-news-reader-download-app://", "");
				if (link != null) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + link)));
					return true;
				}
			} 
			else if (url.toLowerCase().contains(".apk")){
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
				return true;
			}else if (url.contains("mobile-news-reader-popup://")) {
				String urlAds = url.replaceFirst(
						"mobile-news-reader-popup://http//", "http://");
				AdvertisingDialog advertising = new AdvertisingDialog(
						getActivity(), urlAds);
				advertising.show();
				return true;
			} else if (url.contains("rongbay")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} else if (url.contains("mobile-news-reader-video://")) {
				if (Utils.is3gOrWifiAvaiable(getActivity())) {
					String video_url;
					if (url.contains("mobile-news-reader-video://http//")) {
						video_url = url.replaceFirst(
								"mobile-news-reader-video://http//", "http://");
					} else {
						video_url = url.replaceFirst(
								"mobile-news-reader-video://http://", "http://");
					}
					try {
						L.i("videoUrl: " + video_url);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(video_url), "video/*");
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(
								getActivity(),
								"Không thể mở video này ! Bạn cài phần mềm chơi video",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							getActivity(),
							getResources()
									.getString(R.string.error_watch_video),
							Toast.LENGTH_SHORT).show();
				}
				return true;
			} else if (url.contains("mobile-news-reader://")) {
				if (url.contains("file")) {
					String urlImage = url.replaceFirst(
							"mobile-news-reader://", "");
					mHostActivity.showImagesDialog(currentDetailUrl, urlImage,
							true);
				} else {
					if (Utils.is3gOrWifiAvaiable(getActivity())) {
						String urlImage = url.replaceFirst(
								"mobile-news-reader://http//", "http://");
						mHostActivity.showImagesDialog(currentDetailUrl,
								urlImage, false);
					} else {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.error_watch_image),
								Toast.LENGTH_SHORT).show();
					}
				}

				return true;
			}

			// A retry link from the error page reloads the URL that failed earlier. Without a
			// recorded failure, the link is followed as it is.
			if (url.contains(REFRESH_STR) && !urlError.equals(""))
				url = urlError;
			// The article being left goes onto the history before loadNewsFromCache changes
			// currentDetailUrl, and the push makes onPopUrl show the back button.
			stackUrl.push(currentDetailUrl);

			Log.i("BEM", "url: " + url);
			String newsId = Md5FileNameGenerator.generate(url);
			Log.i("BEM", "newsId: " + newsId);
			final NewsInfo newsInfo = new NewsInfo(url, NewsInfo.PRIORITY_DETAIL);
			newsInfo.allowLoadImages = true;
			newsInfo.id = newsId;
			// url may have been reassigned above, so a final copy is needed for the anonymous
			// listener.
			final String finalUrl = url;
			newsInfo.newsListener = new NewsListener() {

				@Override
				public void onSuccess(NewsInfo newsInfo) {
					loadNewsFromCache(finalUrl, Constant.HOST, newsInfo, false);

				}

				@Override
				public void onFailure(Throwable error, NewsInfo newsInfo) {
					view.stopLoading();
					view.loadUrl("javascript:document.open();document.close();");
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("version", "2");
					extraHeaders.put("advertising", "1");
					mMyWebviewDetail.loadUrl(finalUrl, extraHeaders);
					// The live fallback updates currentDetailUrl itself, because
					// loadNewsFromCache, which normally sets it, is not called on this path.
					currentDetailUrl = finalUrl;
					mTevNumComment.setText("0");
				}
			};

			view.stopLoading();
			view.loadUrl("javascript:document.open();document.close();");

			String json = mHostActivity.getNewsCache().getNews(newsInfo);
			if (json != null) {
				L.i("have news");
				loadNewsFromCache(url, Constant.HOST, newsInfo, false);
			}

			// Returning true keeps the WebView from navigating by itself, since loading is done
			// above.
			return true;
		}

		@Override
		public void onReceivedError(final WebView view, int errorCode,
				String description, String failingUrl) {
			// A link clicked later that contains REFRESH_STR is mapped back to the URL saved here.
			super.onReceivedError(view, errorCode, description, failingUrl);
			// save url if not error page
			if (!failingUrl.contains(REFRESH_STR))
				this.urlError = failingUrl;
			view.loadUrl("javascript:document.open();document.close();");
			view.loadUrl("file:///android_asset/error_html.html");

		}

	}

	/**
	 * Exposed to the home view's pages as window.droid. print ignores null and any call not
	 * flagged by onPageFinished. It then submits a HomeNewsWorker to the application's gPool, so
	 * parsing and file writes stay off the WebView threads.
	 */
	private class JavaScriptInterface {
		public void print(String html) {
			if (html == null)
				return;
			if (!homeContentRequested.getAndSet(false))
				return;
			MyApplication app = (MyApplication) HomeFragment.this.getActivity()
					.getApplication();
			app.gPool.submit(new HomeNewsWorker(currentHomeUrl, html));
		}
	}

	private class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Returning false leaves fling gestures unconsumed.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
	}

	private final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private boolean isWaitingLike = false;
	private boolean isWaitingUnlike = false;

	/**
	 * Opens CommentDialog for the current article, built from its cached JSON. When no cache entry
	 * exists, a toast is shown instead, and a JSON parse error is only logged.
	 */
	private void showCommentDialog() {
		if (currentDetailUrl != null) {

			String key_id = Md5FileNameGenerator.generate(currentDetailUrl);
			NewsInfo newsInfo = new NewsInfo(currentDetailUrl);
			newsInfo.id = key_id;

			String json = mHostActivity.getNewsCache().getNews(newsInfo);
			if (json != null) {

				JSONObject obj;

				try {
					obj = new JSONObject(json);

					DetailNewsEntity entity = new DetailNewsEntity();
					entity.parseJson(obj);
					CommentDialog cmtDialog = new CommentDialog(getActivity(),
							currentDetailUrl, entity);
					cmtDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
								}
							});
					cmtDialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity(),
						"Không tìm thấy thông tin về bài viết", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getActivity(),
					"Bạn cần đăng nhập VietID", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Draws the category strip. selectedIndex -1 means nothing is highlighted, the selected title
	 * uses the app colour and the others are grey. getView inflates a new row on every call.
	 */
	private class CategoryAdapter extends BaseAdapter {

		List<CategoryEntity> categories;
		int selectedIndex = -1;
		public CategoryAdapter(List<CategoryEntity> categories) {
			this.categories = categories;
		}
		@Override
		public int getCount() {
			// Backed by the list passed in, which is the same list configJson holds.
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_category, null);
			TextView txtCategory = (TextView)convertView.findViewById(R.id.txtCategory);
			txtCategory.setText(categories.get(position).title);
			if(selectedIndex>-1 && selectedIndex == position){
				txtCategory.setTextColor(Color.parseColor(Constant.APP_BG_COLOR));
			}else{
				txtCategory.setTextColor(Color.parseColor("#6E6E6E"));
			}
			
			return convertView;
		}

		/**
		 * notifyDataSetChanged redraws the rows so the new highlight appears, and -1 clears it.
		 */
		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
			notifyDataSetChanged();
		}

		
	}
}
