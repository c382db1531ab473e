package vcc.mobilenewsreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.NewsServer;
import stubs.VietIdServer;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class VietIdLoginTest {

	@Before
	public void startServer() throws Exception {
		VietIdServer.start();
	}

	/** Opens the login screen and plays the web pages' navigations up to the redirect with the token. */
	private LoginActivity logIn(String token) throws Exception {
		return logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), token);
	}

	private LoginActivity logIn(Intent intent, String token) throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/wb/logout"));
		client.shouldOverrideUrlLoading(web, "https://oauth.vietid.net/wb/logout_done?callback=logoutVietIDOfWeball");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/wb/authorize"));
		client.shouldOverrideUrlLoading(web, "vietidsdk://login#access_token=" + token + "&token_type=bearer&state=s");
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void storesTheSignedInUser() throws Exception {
		String token = VietIdServer.login("an.nguyen", "matkhau1");
		LoginActivity activity = logIn(token);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		PreferenceUtil pref = new PreferenceUtil(RuntimeEnvironment.getApplication());
		assertTrue(pref.getLoginSuccess());
		assertEquals(token, pref.getToken());
		assertEquals("1001", pref.getIdVietId());
		assertEquals("Nguyễn Văn An", pref.getFullNameVietId());
		assertEquals("an.nguyen@mail.example", pref.getEmailVietId());
	}

	@Test
	public void theMenuHeaderLogsInShowsTheUserAndLogsOut() throws Exception {
		NewsServer.start();
		Activity loading = Robolectric.buildActivity(LoadingActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(loading).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		View menu = main.mMenuFacebook.getView();
		menu.findViewById(R.id.lil_login_vietID).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity activity = logIn(login, VietIdServer.login("binh.tran", "matkhau2"));
		shadowOf(main).receiveResult(login, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = menu.findViewById(R.id.txtFullName);
		assertEquals("Trần Thị Bình", name.getText().toString());
		assertEquals("binh.tran@mail.example", ((TextView) menu.findViewById(R.id.txtEmail)).getText().toString());
		menu.findViewById(R.id.btn_logout_vietid).performClick();
		assertEquals(main.getString(com.slidingmenu.lib.R.string.app_name), name.getText().toString());
		assertFalse(new PreferenceUtil(main).getLoginSuccess());
		assertEquals(View.GONE, menu.findViewById(R.id.btn_logout_vietid).getVisibility());
	}

	@Test
	public void aRefusedTokenStoresNothingAndLeavesWithTheNotice() throws Exception {
		LoginActivity activity = logIn("expired");
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertEquals("Lỗi kết nối!", ShadowToast.getTextOfLatestToast());
		assertFalse(new PreferenceUtil(activity).getLoginSuccess());
	}
}
