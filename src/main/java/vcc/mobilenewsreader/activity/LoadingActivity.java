/*
 * Shows the splash logo, makes sure the application's shared thread pool exists, then decides how
 * to reach MainActivity. Offline, a stored config is enough to move on after 500 ms; without one,
 * a dialog closes the app. Online, ConfigWorker runs on the pool after 200 ms, downloads the menu
 * and the config, stores them in Preference, and returns to the UI thread through runOnUiThread.
 * From there it either starts MainActivity or shows an error. nextMainActivity forwards a
 * breaking-news notification's data and removes the splash from the back stack.
 */
package vcc.mobilenewsreader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.json.LoadConfigJson;
import vcc.mobilenewsreader.json.MobileTodoLoadMenuJson;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;
import vcc.mobilenewsreader.utils.MyApplication;
import vcc.mobilenewsreader.utils.Preference;
import vcc.mobilenewsreader.utils.Utils;

public class LoadingActivity extends Activity {
	/**
	 * A Handler built with no looper binds to the thread that constructs the activity, the main
	 * thread, so runnables posted here run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private Context mContext = this;
	private Preference mPref;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());        
        setContentView(R.layout.loading);
        ImageView imvLoading = findViewById(R.id.imv_loading);
        imvLoading.setImageResource(Constant.APP_LOGO_LOADING);
        
        if (mPref == null)
        	mPref = new Preference(mContext);
        
        final MyApplication app = (MyApplication) getApplication();
        // The pool lives on the application object and is shared by later work. It is only
        // created, with three threads, when absent.
        if (app.gPool == null) {
            L.i("LoadingActivity: create again gPool");
        	app.gPool = Executors.newFixedThreadPool(3);
        }
        
        // The stored config is read before the network check because whether it exists decides the
        // offline path.
        String dataConfig = mPref.getAppConfig();
		if (!Utils.is3gOrWifiAvaiable(mContext)) {
			if (dataConfig == null)
				showAlertDialog(getResources().getString(R.string.lblRequireInternet));
			else {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						nextMainActivity();
					}
				}, 500);
			}
			// Returning here means no download is attempted without a connection.
			return;
		}
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The downloads block, so they run on a pool thread and not on the UI thread.
				app.gPool.submit(new ConfigWorker());
			}
		}, 200);
	}
    
    private class ConfigWorker implements Runnable {
		@Override
		public void run() {
			// down data menu mobiletodo
	    	MobileTodoLoadMenuJson mobileTodoLoadMenu = new MobileTodoLoadMenuJson(true);
	    	// A timed-out menu download leaves the previously saved menu in place, and the menu
	    	// result never affects navigation.
	    	if (!mobileTodoLoadMenu.IsTimeout)
	    		mPref.setAppMenuMobileTodo(mobileTodoLoadMenu.jsonDownloaded);
	    	
	    	// down cau hinh app
			LoadConfigJson loadConfig = new LoadConfigJson(true);
			// On timeout, or a config that does not parse, a stored config is enough to continue.
			// Without one the user only gets an error dialog.
			if (loadConfig.IsTimeout || loadConfig.config == null) {
				if (mPref.getAppConfig() == null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAlertDialog(getResources().getString(R.string.error_server));
						}
					});
				}
				else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							nextMainActivity();
						}
					});
				}
				return;
			}
			
			if (loadConfig.config != null) {
				// The raw downloaded JSON text is stored, not the parsed object, so the next
				// offline start finds it through getAppConfig.
				mPref.setAppConfig(loadConfig.jsonDownloaded);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nextMainActivity();
					}
				});
			}
		}
    }
    
	/**
	 * Carries a breaking-news notification's action and extras to MainActivity, with the JSON
	 * "url" from "param:url" copied into "link". Without "param:url", or if parsing fails,
	 * MainActivity starts without them. finish() keeps the splash off the back stack.
	 */
	private void nextMainActivity() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		Intent receivedIntent = getIntent();
		if (receivedIntent != null){
			String action = receivedIntent.getAction();
			Bundle bund = receivedIntent.getExtras();
			// Example: extra "param:url" = {"url":"X"} gives extra "link" = X. Action and extras
			// are copied only when this parse succeeds.
			if (action.equals(MainActivity.ACTION_SHOW_TOPNEWS) && bund != null && bund.getString("param:url") != null) {
				try {
					String param = bund.getString("param:url");
					L.e("nextMainActivity: " + param);
					String urlFixed = new JSONObject(param).getString("url");
					bund.putString("link", urlFixed);
	            	
					L.e("nextMainActivity: " + urlFixed);
	            	intent.setAction(action);
	            	intent.putExtras(bund);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		startActivity(intent);
    	finish();
    }
	
    /**
     * The dialog cannot be cancelled and its only button finishes the activity, so the user never
     * stays on a splash that cannot continue.
     */
    private void showAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationContext().getResources().getString(com.slidingmenu.lib.R.string.app_name));
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { finish(); }
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
