/*
 * Builds the slide-out menu of MainActivity. It has a header showing the VietId account, a list of
 * sections read from the cached app config, a footer with offline-reading and notification
 * switches, and an expandable list of related apps read from a cached menu JSON. Account data
 * comes either from stored PreferenceUtil values (setUpViewLogin) or from a reused WebView that
 * loads a VietId page and passes its body text to a JavaScript bridge. The bridge posts the parsed
 * JSON to the main handler as a UserVietIdWorker. Menu taps go to MenuListener or to runOtherApp,
 * which opens a guide or cache screen in the host or launches another app.
 */
package vcc.mobilenewsreader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vcc.mobilenewsreader.activity.LoginActivity;
import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.adapter.MenuListAdapter;
import vcc.mobilenewsreader.adapter.MobileTodoExpandableListAdapter;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.customeview.DialogLoginVietID;
import vcc.mobilenewsreader.customeview.TypefacedTextView;
import vcc.mobilenewsreader.customeview.WebviewMobileReader;
import vcc.mobilenewsreader.entity.TabHostEntity;
import vcc.mobilenewsreader.entity.UserVietIDEntity;
import vcc.mobilenewsreader.helper.Helper;
import vcc.mobilenewsreader.helper.VietIdHelper;
import vcc.mobilenewsreader.json.LoadConfigJson;
import vcc.mobilenewsreader.json.MobileTodoLoadMenuJson;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;
import vcc.mobilenewsreader.utils.Preference;
import vcc.mobilenewsreader.utils.PreferenceUtil;
import vcc.mobilenewsreader.utils.Utils;

@SuppressLint("ResourceType")
public class MenuFragment extends Fragment {
	/**
	 * Created lazily in onCreateView. It supplies the app config, the menu JSON, the notification
	 * flag and the cached VietId JSON.
	 */
	private Preference mPref;
	/**
	 * Receives the URL of a tapped section; while it is unset, section taps do nothing, not even
	 * close the menu.
	 */
	private MenuListener mMenuListener;
	/**
	 * Set in onAttach and used to toggle the sliding menu, add content screens and share the
	 * VietId email and token.
	 */
	private MainActivity mHostActivity;

	private LinearLayout mLilFooterListView, mRelmenu_home;
	private RelativeLayout mRelSettingCache;
	private ImageView imgAvatar;
	private TypefacedTextView txtFullname, txtEmail;
	private Button btnLogout;
	private ListView lstMenu;
	private RelativeLayout rlUpdate;
	private ViewGroup.LayoutParams lp = null;
	private ExpandableListView mExpandableListView;
	private ArrayList<TabHostEntity> top_menu = null;
	/**
	 * WebView used only to fetch VietId JSON; created once and reused by checkVietId and
	 * loadUserVietId.
	 */
	private WebviewMobileReader checkVietId;
	/**
	 * Host of the page the WebView last began loading. It is written on the UI thread in
	 * onPageStarted and read by the bridge on the WebView's JavaScript thread, hence volatile.
	 */
	private volatile String mVietIdPageHost;
	/**
	 * Source of the login flag and stored profile read by setUpViewLogin; cleared by the logout
	 * button.
	 */
	private PreferenceUtil preferenceUtil;

	public void setMenuListener(MenuListener listener) {
		mMenuListener = listener;
	}

	public interface MenuListener {
		public void loadUrlFromMenu(String url);
	}

	public MenuFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MainActivity; any other activity makes this cast throw
		// ClassCastException.
		mHostActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		// Kept when the view is rebuilt, since the fragment instance can outlive its view.
		if (mPref == null)
			mPref = new Preference(getActivity());

		preferenceUtil = new PreferenceUtil(getActivity());
		// Inflated without a parent because it becomes the list footer at the addFooterView call
		// below.
		mLilFooterListView = (LinearLayout) inflater.inflate(R.layout.footer_menu, null);
		mLilFooterListView.findViewById(R.id.rel_notify_setting_item_separator).setVisibility(View.GONE);
		ImageView unpdateImgIcon = (ImageView) mLilFooterListView.findViewById(R.id.rel_update_menu_item_image);
		unpdateImgIcon.setPadding(5, 5, 5, 5);
		unpdateImgIcon.setBackgroundResource(R.xml.drawable_circle_afamily_2);
		unpdateImgIcon.setImageResource(R.drawable.icon_user);
		((TextView) mLilFooterListView.findViewById(R.id.rel_update_menu_item_title)).setText("Cập nhật thông tin");
		ImageView cacheimgIcon = (ImageView) mLilFooterListView.findViewById(R.id.rel_cache_setting_menu_item_image);
		cacheimgIcon.setPadding(5, 5, 5, 5);
		cacheimgIcon.setBackgroundResource(R.xml.drawable_circle_afamily_2);
		cacheimgIcon.setImageResource(R.drawable.ic_offline_cache);

		((TextView) mLilFooterListView.findViewById(R.id.rel_cache_setting_menu_item_title)).setText("Đọc Offline");

		ImageView notifyimgIcon = (ImageView) mLilFooterListView.findViewById(R.id.rel_notify_setting_menu_item_image);
		notifyimgIcon.setBackgroundResource(R.xml.drawable_circle_afamily_2);
		notifyimgIcon.setImageResource(R.drawable.ic_onoff_notify);

		((TextView) mLilFooterListView.findViewById(R.id.rel_notify_setting_menu_item_title))
				.setText("Nhận thông báo");
		ToggleButton btnNotify = (ToggleButton) mLilFooterListView.findViewById(R.id.rel_notify_setting_on_off);
		// The initial state is set before the change listener is attached further down, so this
		// restore does not write back to preferences.
		btnNotify.setChecked(mPref.IsNotified());

		View convertView = inflater.inflate(R.layout.layout_menu_fb, null);

		LinearLayout menuFBLayout = (LinearLayout) convertView.findViewById(R.id.app_layout_menu_fb);
		menuFBLayout.setBackgroundColor(Color.parseColor(Constant.APP_BG_COLOR));

		imgAvatar = (ImageView) convertView.findViewById(R.id.imv_show_menu);
		imgAvatar.setImageResource(Constant.APP_LOGO_LOGIN);

		txtFullname = (TypefacedTextView) convertView.findViewById(R.id.txtFullName);
		txtEmail = (TypefacedTextView) convertView.findViewById(R.id.txtEmail);

		rlUpdate = (RelativeLayout) mLilFooterListView.findViewById(R.id.rel_udpate);
		rlUpdate.setVisibility(View.GONE);
		rlUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		btnLogout = (Button) convertView.findViewById(R.id.btn_logout_vietid);

		lstMenu = (ListView) convertView.findViewById(R.id.lstMenuApp);
		// Added before setAdapter, which older Android versions require for list footers.
		lstMenu.addFooterView(mLilFooterListView);

		mRelmenu_home = (LinearLayout) convertView.findViewById(R.id.lil_login_vietID);
		mRelmenu_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the login screen only when not yet logged in; the result returns to
				// onActivityResult under request code 1111.
				if (preferenceUtil != null && !preferenceUtil.getLoginSuccess()) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					MenuFragment.this.startActivityForResult(intent, 1111);
				}
			}
		});

		// set MobileTodo Menu
		mExpandableListView = (ExpandableListView) convertView.findViewById(R.id.expandableListView);

		String jsonFileString = mPref.getAppConfig();
		final LoadConfigJson configJson = new LoadConfigJson(false);
		configJson.parseJSON(jsonFileString);
		top_menu = new ArrayList<TabHostEntity>();
		// Copies every config entry except the last. For example, 4 entries show 3 rows, and 0 or
		// 1 entries leave the list empty.
		if (configJson.config.top_menu.size() > 1) {
			for (int index = 0; index < configJson.config.top_menu.size() - 1; index++) {
				top_menu.add(configJson.config.top_menu.get(index));
			}
			// The first section gets a default title when the config gives none.
			if (top_menu.get(0).title == null)
				top_menu.get(0).title = "Trang chủ";
		}
		MenuListAdapter menuAdapter = new MenuListAdapter(getActivity(), R.layout.item_menu, top_menu);
		lstMenu.setAdapter(menuAdapter);

		lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				if (mMenuListener != null) {
					// Indexes the full config list by row position; this matches the shown rows
					// because top_menu copies entries in order from index 0. Then it closes the
					// sliding menu.
					mMenuListener.loadUrlFromMenu(configJson.config.top_menu.get(position).url);
					mHostActivity.toggle();
				}
			}
		});

		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restores the logged-out header (app logo, app name, account hint), hides the
				// logout button and wipes the stored VietId profile.
				imgAvatar.setImageResource(Constant.APP_LOGO_LOGIN);
				txtFullname.setText(getResources().getString(com.slidingmenu.lib.R.string.app_name));
				txtEmail.setText(getResources().getString(R.string.txt_tai_khoan_viet_id));
				rlUpdate.setVisibility(View.GONE);
				btnLogout.setVisibility(View.GONE);
				if (preferenceUtil != null) {
					preferenceUtil.clearInfoVietId();
				}
			}
		});

		mLilFooterListView.findViewById(R.id.rel_cache_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passing the offline package name routes runOtherApp to its SettingCacheFragment
				// branch; the empty URL is unused there.
				runOtherApp(getActivity().getResources().getString(R.string.offline_package), "");
			}
		});

		btnNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mPref.setNotification(isChecked);
			}
		});

		// Built only once per fragment instance, so later calls reuse the same WebView and its
		// settings.
		if (checkVietId == null) {
			checkVietId = new WebviewMobileReader(getActivity());
			// CustomeGestureDetector never consumes flings, so they pass through.
			checkVietId.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
			checkVietId.getSettings().setJavaScriptEnabled(true);
			checkVietId.setWebChromeClient(new WebChromeClient());

		}

		// First fills the header from stored login data, then builds the related-apps list.
		setUpViewLogin();
		loadDynamicMenu();
		return convertView;
	}

	private void setUpViewLogin() {

		// Runs only when PreferenceUtil reports a successful login; otherwise the header keeps
		// whatever it currently shows.
		if (preferenceUtil != null && preferenceUtil.getLoginSuccess()) {
			/* set avata */
			try {

				DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(Constant.APP_LOGO_LOGIN)
						.showImageForEmptyUri(Constant.APP_LOGO_LOGIN).showImageOnFail(Constant.APP_LOGO_LOGIN)
						.cacheOnDisc().displayer(new RoundedBitmapDisplayer(80)).build();
				// Loads the stored avatar rounded with radius 80; the app logo is shown while
				// loading, for an empty URI and on failure.
				ImageLoader.getInstance().displayImage(preferenceUtil.getAvatarVietId(), imgAvatar, options);

				// Falls back to the username when no full name is stored.
				txtFullname.setText(Helper.isEmpty(preferenceUtil.getFullNameVietId()) ? preferenceUtil.getUsernameVietId()
						: preferenceUtil.getFullNameVietId());
				txtEmail.setText(preferenceUtil.getEmailVietId());
				rlUpdate.setVisibility(View.GONE);
				btnLogout.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1111:
			// Called on the UI thread, so runOnUiThread runs setUpViewLogin immediately to refresh
			// the header after LoginActivity closes.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setUpViewLogin();
				}
			});
			break;
		}
	}

	public void checkVietId() {
		// Three outcomes: cached VietId JSON is replayed, a network check is made when the host
		// knows an email, or the menu is reset to logged out.
		String userVietId = mPref.getUserVietId();
		if (userVietId != null) {
			UserVietIDEntity userVietIDEntity = new UserVietIDEntity();
			try {
				// Cached JSON is parsed and applied through the same worker the bridge uses;
				// malformed JSON is only logged.
				userVietIDEntity.parseJson(new JSONObject(userVietId));
				mHostActivity.getMainHandler().post(new UserVietIdWorker(userVietIDEntity));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (Utils.is3gOrWifiAvaiable(getActivity()) && mHostActivity.emailVietId != null) {

			// The check URL is filled with the host's email, the app key and the host's token, in
			// that order.
			String url = String.format(Constant.VIETID_CHECK_LOGIN, mHostActivity.emailVietId, Constant.APPKEY_VIETID,
					mHostActivity.tokenVietId);

			// The bridge accepts data only from this URL's host and is reachable from page scripts
			// as window.droid.
			checkVietId.addJavascriptInterface(new JavaScriptInterface(Uri.parse(url).getHost()), "droid");
			checkVietId.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					mVietIdPageHost = url != null ? Uri.parse(url).getHost() : null;
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Once the page loads, injected script sends the whole body HTML to the
					// bridge's print method.
					view.loadUrl("javascript:window.droid.print(document.getElementsByTagName('body')[0].innerHTML);");
				}
			});
			checkVietId.loadUrl(url);
		} else {
			// Without cached data, network or a known email, loads the VietId logout page and
			// clears every local copy of the account.
			checkVietId.loadUrl(Constant.VIETID_LOGOUT);
			// empty avatar, name, email
			imgAvatar.setImageResource(Constant.APP_LOGO_LOGIN);
			txtFullname.setText(getResources().getString(com.slidingmenu.lib.R.string.app_name));
			txtEmail.setText(getResources().getString(R.string.txt_tai_khoan_viet_id));
			btnLogout.setVisibility(View.GONE);
			mHostActivity.emailVietId = null;
			mHostActivity.tokenVietId = null;
			mPref.setUserVietId(null);
			/* delete info */
			new VietIdHelper().delelteInformation();
		}
	}

	@SuppressWarnings("unused")
	private class JavaScriptInterface {

		private final String expectedHost;

		/**
		 * expectedHost is fixed per request; print compares it with the host of the page actually
		 * loading.
		 */
		JavaScriptInterface(String expectedHost) {
			this.expectedHost = expectedHost;
		}

		public void print(String data) {
			// Drops data unless the current page host equals the expected one, ignoring case; a
			// null expected host always drops it.
			if (expectedHost == null || !expectedHost.equalsIgnoreCase(mVietIdPageHost)) {
				return;
			}
			// the body carries the user's token, so only its size is logged
			L.i("data: " + (data != null ? data.length() : 0) + " chars");
			// Empty bodies are ignored. A non-empty body is cached in mPref, so the next
			// checkVietId takes the cached branch.
			if (data != null && !data.equals("")) {
				mPref.setUserVietId(data);
				UserVietIDEntity userVietIDEntity = new UserVietIDEntity();
				try {
					userVietIDEntity.parseJson(new JSONObject(data));
					// print runs off the UI thread, so view updates are posted to the main
					// handler.
					mHostActivity.getMainHandler().post(new UserVietIdWorker(userVietIDEntity));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class UserVietIdWorker implements Runnable {

		UserVietIDEntity vietId;

		public UserVietIdWorker(UserVietIDEntity userVietIDEntity) {
			vietId = userVietIDEntity;
		}

		@Override
		public void run() {
			// notLogin equal to 1 means logged out; any other value shows the profile and stores
			// the account.
			if (vietId.notLogin != 1) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(Constant.APP_LOGO_LOGIN).showImageForEmptyUri(Constant.APP_LOGO_LOGIN)
						.showImageOnFail(Constant.APP_LOGO_LOGIN).cacheOnDisc()
						.displayer(new RoundedBitmapDisplayer(80)).build();
				ImageLoader.getInstance().displayImage(vietId.avatar, imgAvatar, options);
				txtFullname.setText(vietId.full_name);
				txtEmail.setText(vietId.email);

				btnLogout.setVisibility(View.VISIBLE);
				// The account id is what later fills the email slot of the check-login URL in
				// checkVietId.
				mHostActivity.emailVietId = vietId.id;
				mHostActivity.tokenVietId = vietId.token;
				// Persists the email and token through VietIdHelper after the UI has been updated.
				new VietIdHelper().saveInformation(vietId.email, vietId.token);

			} else {
				imgAvatar.setImageResource(Constant.APP_LOGO_LOGIN);
				txtFullname.setText(getResources().getString(com.slidingmenu.lib.R.string.app_name));
				txtEmail.setText(getResources().getString(R.string.txt_tai_khoan_viet_id));
				btnLogout.setVisibility(View.GONE);
				mHostActivity.emailVietId = null;
				mHostActivity.tokenVietId = null;
				mPref.setUserVietId(null);
			}
		}
	}

	private void runOtherApp(String packageName, String url) {
		// Picks the action by comparing the package name, ignoring case: help package, offline
		// package, or any other app.
		if (getActivity().getResources().getString(R.string.help_package).equalsIgnoreCase(packageName)) {
			// The guide opens only for URLs longer than 5 characters, so the empty URL from the
			// offline footer never qualifies.
			if (url != null && url.length() > 5) {
				GuideFragment guideFragment = new GuideFragment();
				Bundle args = new Bundle();
				args.putString("guide_url", url);
				guideFragment.setArguments(args);
				mHostActivity.addContent(guideFragment);
			}
		} else if (getActivity().getResources().getString(R.string.offline_package).equalsIgnoreCase(packageName)) {
			mHostActivity.addContent(new SettingCacheFragment());

		} else if (getActivity().getResources().getString(R.string.offline_package).equalsIgnoreCase(packageName)) {

			getActivity().finish();

		} else {
			try {

				mHostActivity.getSlidingMenu().toggle();
				// Closes the menu first, then launches the app. The launch intent is null for an
				// uninstalled package, which makes setFlags throw and falls through to the store.
				Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);

			} catch (Exception ex) {
				try {
					// Tries the store app's market URI first, then the web store page when no
					// activity handles it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
				}
			}
		}
	}

	private class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Returning false leaves the fling unhandled.
			return false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		L.i("MenuFragment.onStart");
	}

	@Override
	public void onPause() {
		// Stops image loading while the menu is off screen; onResume starts it again.
		ImageLoader.getInstance().pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ImageLoader.getInstance() != null)
			ImageLoader.getInstance().resume();

		// Refreshes the header each time the fragment resumes, picking up logins or logouts made
		// elsewhere.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setUpViewLogin();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @function : load menu MobileTodo from the cached json
	 */
	public void loadDynamicMenu() {
		final String jsonFileString = mPref.getAppMenuMobileTodo();
		// Builds the list only when menu JSON is cached and no adapter is set yet, so repeated
		// calls after the first success do nothing.
		if (jsonFileString != null && mExpandableListView
				.getExpandableListAdapter() == null) {
			final MobileTodoLoadMenuJson menuJson = new MobileTodoLoadMenuJson(false);
			menuJson.parseJSON(jsonFileString);
			// The adapter is set only when the menu has groups.
			if (menuJson.lstMenu.result.size() > 0) {
				final MobileTodoExpandableListAdapter expandableListAdapter = new MobileTodoExpandableListAdapter(
						getActivity(), mExpandableListView, menuJson.lstMenu.result);
				mExpandableListView.setAdapter(expandableListAdapter);
			}

			ViewGroup.LayoutParams layoutParams = mExpandableListView.getLayoutParams();
			// The list is sized explicitly at 50dp per row, starting with one row per group.
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
					getResources().getDisplayMetrics());
			height *= menuJson.lstMenu.result.size();
			int totalItems = 0;
			// remove item by package name
			for (int i = 0; i < menuJson.lstMenu.result.size(); i++) {
				// pos ends as the index of the last child whose package equals this app's own
				// package. Every other child adds to totalItems.
				int pos = -1;
				for (int j = 0; j < menuJson.lstMenu.result.get(i).childs.size(); j++) {
					if (getActivity().getPackageName()
							.equalsIgnoreCase(menuJson.lstMenu.result.get(i).childs.get(j).package_name)) {
						pos = j;
					} else {
						totalItems++;
					}

				}
				if (pos >= 0) {
					// At most one child per group is removed, so this app never appears in its own
					// list.
					menuJson.lstMenu.result.get(i).childs.remove(pos);
				}
			}
			// Adds 50dp per kept child. For example, 2 groups with 3 and 2 children, one of them
			// this app, give 2 + 4 = 6 rows, which is 300dp.
			height += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					50, getResources().getDisplayMetrics()) * totalItems;
			layoutParams.height = height;

			mExpandableListView.setLayoutParams(layoutParams);
			for (int i = 0; i < menuJson.lstMenu.result.size(); i++) {
				// Every group starts expanded.
				mExpandableListView.expandGroup(i);
			}
			mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Consuming group clicks stops groups from collapsing, so the fixed height
					// stays correct.
					return true;
				}
			});
			mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id) {
					// Positions index the list after removal, matching what the adapter shows.
					String packageName = menuJson.lstMenu.result.get(groupPosition).childs.get(childPosition).package_name;
					String url = menuJson.lstMenu.result.get(groupPosition).childs.get(childPosition).url;
					runOtherApp(packageName, url);
					return true;
				}
			});
		}
	}

	public void showVietIdLoginDialog() {
		final DialogLoginVietID dialogLoginVietID = new DialogLoginVietID(getActivity());
		// A transparent window background so only the dialog's own layout is visible.
		dialogLoginVietID.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialogLoginVietID.setCancelable(false);
		dialogLoginVietID.show();
		dialogLoginVietID.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				DialogLoginVietID dismissedDialog = (DialogLoginVietID) dialogInterface;
				// A dismissal on the logout page does nothing. A URL containing "successLogin"
				// starts the account fetch.
				if (dismissedDialog.currentURL.equalsIgnoreCase(Constant.VIETID_LOGOUT)) {

				} else {
					if (dismissedDialog.currentURL.contains("successLogin")) {
						loadUserVietId();
					}
				}
			}
		});
	}

	private void loadUserVietId() {
		L.i("loadUserVietId");
		// Fetches only when the host has no email yet, through the same WebView and bridge path as
		// checkVietId.
		if (mHostActivity.emailVietId == null) {
			String url = String.format(Constant.VIETID_CHECK_NEW_SESSION, Constant.APPKEY_VIETID);
			checkVietId.addJavascriptInterface(new JavaScriptInterface(Uri.parse(url).getHost()), "droid");
			checkVietId.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					mVietIdPageHost = url != null ? Uri.parse(url).getHost() : null;
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					view.loadUrl("javascript:window.droid.print(document.getElementsByTagName('body')[0].innerHTML);");
				}
			});
			checkVietId.loadUrl(url);
		}
	}
}
