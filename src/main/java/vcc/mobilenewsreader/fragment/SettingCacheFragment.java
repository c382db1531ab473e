/*
 * Shows the cache settings screen and writes each choice both to the stored preferences and to the
 * activity's news cache. initUI binds the views, attaches listeners, then restores the saved
 * state; because the listeners are attached first, restoring a radio selection re-applies the
 * cache limit, and restoring a toggle can fire onCheckedChanged. onCheckedChanged keeps the
 * auto-cache toggle and the two network-mode toggles consistent, and it calls the activity's
 * autoLoadNews when auto-cache or 3G mode changes. Deleting the cache runs on a worker thread
 * behind a modal progress dialog.
 */
package vcc.mobilenewsreader.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.Preference;

public class SettingCacheFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

	private ToggleButton mTobAutoCache;
	private ToggleButton mTob3GMode;
	private ToggleButton mTobWifiMode;
	private LinearLayout mLilModes;
	private RelativeLayout mRelDeleteCache;
	private TextView mTevCacheSize;
	private RadioGroup mRagCacheSize;
	private RelativeLayout mRelTopbar;
	private RelativeLayout mRelBack;
	private Preference mPref;

	public SettingCacheFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the fragment manager adds the
		// returned view to the container itself.
		View rootView = inflater.inflate(R.layout.fragment_setting_cache,
				container, false);
		initUI(rootView);

		return rootView;
	}

	// Initial UI components
	private void initUI(View parentView) {
		// The Preference instance is shared by every listener below, so it must be created before
		// any listener can fire.
		mPref = new Preference(getActivity());
		mTobAutoCache = (ToggleButton) parentView
				.findViewById(R.id.tob_auto_cache);
		mTob3GMode = (ToggleButton) parentView.findViewById(R.id.tob_3g_mode);
		mTobWifiMode = (ToggleButton) parentView
				.findViewById(R.id.tob_wifi_mode);
		mLilModes = (LinearLayout) parentView.findViewById(R.id.lil_modes);
		mRelDeleteCache = (RelativeLayout) parentView
				.findViewById(R.id.rel_delete_cache);
		mTevCacheSize = (TextView) parentView.findViewById(R.id.tev_cache_size);
		mRagCacheSize = (RadioGroup) parentView
				.findViewById(R.id.rag_cache_size);
		// The listener is attached before the saved size is restored further down, so that restore
		// also pushes the limit into the news cache.
		mRagCacheSize
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						MainActivity activity = (MainActivity) getActivity();
						// Only the three known ids update the label and preference; the limit is
						// then taken from the stored value, e.g. 200 becomes 200 * 1024 * 1024 =
						// 209,715,200 bytes, which fits in an int for all three sizes.
						switch (checkedId) {
						case R.id.rab_100:
							mTevCacheSize.setText("100 MB");
							mPref.setCacheSize(100);
							break;

						case R.id.rab_200:
							mTevCacheSize.setText("200 MB");
							mPref.setCacheSize(200);
							break;

						case R.id.rab_300:
							mTevCacheSize.setText("300 MB");
							mPref.setCacheSize(300);
							break;
						}

						// cache size is stored in MB, the cache limit is in bytes
						activity.getNewsCache().setLimitedSize(
								mPref.getCacheSize() * 1024 * 1024);
					}
				});

		mRelDeleteCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cache is deleted only after the user confirms in this dialog.
				new AlertDialog.Builder(getActivity())
						.setTitle("Th\u00f4ng b\u00e1o")
						.setMessage("B\u1ea1n c\u00f3 mu\u1ed1n x\u00f3a d\u1eef li\u1ec7u \u0111\u00e3 l\u01b0u kh\u00f4ng ?")
						.setPositiveButton("C\u00f3",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The confirm dialog is closed before the progress dialog
										// opens, so the two are not stacked on screen.
										dialog.dismiss();
										final ProgressDialog proBar = new ProgressDialog(
												getActivity());
										proBar.setMessage("\u0110ang x\u1eed l\u00fd...");
										// The progress dialog cannot be cancelled, so the screen
										// stays blocked until the worker thread dismisses it.
										proBar.setCancelable(false);
										proBar.show();
										// Deleting the cache directory is file I/O, so it runs off
										// the UI thread.
										Thread mThread = new Thread(
												new Runnable() {

													@Override
													public void run() {
														MainActivity activity = (MainActivity) getActivity();
														activity.getNewsCache()
																.deleteCacheDir();
														// Dialogs must be changed on the UI thread, so the
														// dismiss is posted back through the activity.
														activity.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																proBar.dismiss();
															}
														});
													}
												});
										mThread.start();
									}
								})
						.setNegativeButton("Kh\u00f4ng",
								new DialogInterface.OnClickListener() {

									// An AlertDialog button closes its dialog by itself, so an
									// empty handler just closes it and deletes nothing.
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();

			}
		});

		// Top bar
		mRelTopbar = (RelativeLayout) parentView
				.findViewById(R.id.app_layout_topbar);
		// The colour comes from Constant.APP_BG_COLOR, and Color.parseColor throws if the string
		// is not a valid colour.
		mRelTopbar.setBackgroundColor(Color.parseColor(Constant.APP_BG_COLOR));

		mRelBack = (RelativeLayout) parentView.findViewById(R.id.rel_back);
		mRelBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().onBackPressed();
			}
		});

		// If the stored size is not 100, 200 or 300, no button is checked and the cache limit is
		// not set here.
		switch (mPref.getCacheSize()) {
		case 100:
			mRagCacheSize.check(R.id.rab_100);
			break;
		case 200:
			mRagCacheSize.check(R.id.rab_200);
			break;
		case 300:
			mRagCacheSize.check(R.id.rab_300);
			break;
		}
		// The auto-cache state is set before this fragment listens to the toggle, so the restore
		// does not call onCheckedChanged or autoLoadNews.
		mTobAutoCache.setChecked(mPref.IsAutoCache());
		mTobAutoCache.setOnCheckedChangeListener(this);
		mTobWifiMode.setOnCheckedChangeListener(this);
		mTob3GMode.setOnCheckedChangeListener(this);
		// The mode toggles already have listeners here, so a setChecked that changes their state
		// writes the same value back, and for 3G it also calls autoLoadNews.
		if (mPref.IsAutoCache()) {
			mLilModes.setVisibility(View.VISIBLE);
			mTobWifiMode.setChecked(mPref.IsWifiMode());
			mTob3GMode.setChecked(mPref.Is3GMode());
		} else {
			mLilModes.setVisibility(View.GONE);
			mTobWifiMode.setChecked(false);
			mTob3GMode.setChecked(false);
			// Turning auto-cache off always clears both modes in the stored preferences, even if
			// they were saved as on.
			mPref.set3GMode(false);
			mPref.setWifiMode(false);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every toggle listened to here is one of the three mode buttons of this screen, and they
		// are told apart by view id.
		MainActivity activity = (MainActivity) getActivity();
		switch (buttonView.getId()) {
		case R.id.tob_auto_cache:
			mPref.setAutoCache(isChecked);
			// The calls to setChecked(false) below fire this method again for the mode toggles,
			// and the explicit preference writes then set the same false values.
			if (!isChecked) {
				mLilModes.setVisibility(View.GONE);
				mTobWifiMode.setChecked(false);
				mTob3GMode.setChecked(false);
				mPref.set3GMode(false);
				mPref.setWifiMode(false);
			} else {
				mLilModes.setVisibility(View.VISIBLE);
				// Turning auto-cache on turns on Wi-Fi mode by default, and 3G mode stays off
				// until the user picks it.
				mTobWifiMode.setChecked(true);
				mPref.setWifiMode(true);
			}
			// autoLoadNews runs after the preferences are written, so it reads the new settings.
			activity.autoLoadNews();
			break;
		case R.id.tob_3g_mode:
			mPref.set3GMode(isChecked);

			activity.autoLoadNews();
			break;
		case R.id.tob_wifi_mode:
			// A Wi-Fi mode change only updates the preference and does not call autoLoadNews.
			mPref.setWifiMode(isChecked);
			break;
		}

	}
}
