/*
 * Tests the VietID login screen against the VietIdServer test server. The web view first loads a
 * logout page, then an authorize page, then receives a redirect whose fragment holds the access
 * token. logIn plays these navigations by calling the web view client's shouldOverrideUrlLoading,
 * as the web view would. It then waits while the screen's dialog shows during the profile request.
 * The tests check what is stored for a signed-in user, how the side menu header shows and clears
 * the user, and how a refused token and a failed profile request are handled.
 */
package vcc.mobilenewsreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubHttp;
import stubs.VietIdServer;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class VietIdLoginTest extends AppStarter {

	@Before
	public void startVietIdServer() throws Exception {
		// Runs before each test, so every test starts with the server's normal handlers even if a
		// previous one replaced a host.
		VietIdServer.start();
	}

	/** Opens the login screen and plays the web pages' navigations up to the redirect with the token. */
	private LoginActivity logIn(String token) throws Exception {
		return logIn(new Intent(app, LoginActivity.class), token);
	}

	/**
	 * Accepts the intent to use, so a test can replay the exact intent MainActivity started.
	 */
	private LoginActivity logIn(Intent intent, String token) throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The first page loaded is the logout page; the authorize page follows only after its
		// completion URL is handed to the client.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/wb/logout"));
		client.shouldOverrideUrlLoading(web, "https://oauth.vietid.net/wb/logout_done?callback=logoutVietIDOfWeball");
		idleFor(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/wb/authorize"));
		// The token arrives in the URL fragment of the custom vietidsdk scheme redirect.
		client.shouldOverrideUrlLoading(web, "vietidsdk://login#access_token=" + token + "&token_type=bearer&state=s");
		idleFor(0);
		// Polls up to 200 times, 50 ms apart (about 10 s), while the latest dialog is showing; the
		// sleep lets the background request progress and idleFor(0) runs what it posts back.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			idleFor(0);
		}
		return activity;
	}

	@Test
	public void storesTheSignedInUser() throws Exception {
		// Obtains a token the server accepts for these credentials.
		String token = VietIdServer.login("an.nguyen", "matkhau1");
		LoginActivity activity = logIn(token);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		PreferenceUtil pref = new PreferenceUtil(app);
		assertTrue(pref.getLoginSuccess());
		assertEquals(token, pref.getToken());
		// The profile fields below come from the server's record for this user.
		assertEquals("1001", pref.getIdVietId());
		assertEquals("Nguyễn Văn An", pref.getFullNameVietId());
		assertEquals("an.nguyen@mail.example", pref.getEmailVietId());
	}

	@Test
	public void theMenuHeaderLogsInShowsTheUserAndLogsOut() throws Exception {
		MainActivity main = startApp();
		View menu = main.mMenuFacebook.getView();
		menu.findViewById(R.id.lil_login_vietID).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity activity = logIn(login, VietIdServer.login("binh.tran", "matkhau2"));
		// Hands LoginActivity's result back to MainActivity, as the system does for a
		// started-for-result activity.
		shadowOf(main).receiveResult(login, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		idleFor(0);
		TextView name = menu.findViewById(R.id.txtFullName);
		assertEquals("Trần Thị Bình", name.getText().toString());
		assertEquals("binh.tran@mail.example", ((TextView) menu.findViewById(R.id.txtEmail)).getText().toString());
		menu.findViewById(R.id.btn_logout_vietid).performClick();
		// After logout, the name field shows the sliding-menu library's app_name string instead of
		// the user's name.
		assertEquals(main.getString(com.slidingmenu.lib.R.string.app_name), name.getText().toString());
		assertFalse(new PreferenceUtil(main).getLoginSuccess());
		assertEquals(View.GONE, menu.findViewById(R.id.btn_logout_vietid).getVisibility());
	}

	@Test
	public void aRefusedTokenStoresNothingAndLeavesWithTheNotice() throws Exception {
		// The server refuses "expired", so login does not finish the activity.
		LoginActivity activity = logIn("expired");
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertEquals("Lỗi kết nối!", ShadowToast.getTextOfLatestToast());
		assertFalse(new PreferenceUtil(activity).getLoginSuccess());
	}

	@Test
	public void aFailedProfileRequestEndsTheWait() throws Exception {
		String token = VietIdServer.login("an.nguyen", "matkhau1");
		// The profile host now answers 503 while the token itself stays valid.
		StubHttp.host("api.vietid.net", ex -> StubHttp.send(ex, 503, "text/plain", "unavailable"));
		LoginActivity activity = logIn(token);
		// Restores the normal VietID handlers once the failed login has run.
		VietIdServer.start();
		// The wait dialog is closed even though the profile request failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		activity.onBackPressed();
		assertEquals("Lỗi kết nối!", ShadowToast.getTextOfLatestToast());
	}
}
