/*
 * Robolectric tests of the SDK's jobs against the local account server, one job per test. They
 * cover a session that registers the device and reports no login, password login, and phone
 * registration with the code sent. They also cover logout, token login and a resumed SohaGame
 * pair, the floating-card service, and the look a login type gives the login screen. Most tests
 * start a session, wait for noLogin in told, drive the next screen by view id, then wait for a
 * callback text.
 */
package vcc.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stubs.AccountServer;
import unnamed.Account;
import vcc.mobile.sdk.run.config.SDKLoginType;
import vcc.mobile.sdk.service.FloatingNotifyService;
import vcc.mobile.sdk.view.LoginAcitivity;
import vcc.mobile.sdk.view.testActivity;
import vcc.mobile.sdk.view.custom.titleedtitext.BaseTitleEditText;

public class SdkJobsTest extends SdkTestBase {

	@Test
	public void sessionRegistersTheDeviceAndTellsNoLogin() throws Exception {
		startSession(SDKLoginType.VIETID);
		// Waits for both the callback and the city list, so the asserts below see each.
		waitFor(() -> told.contains("noLogin") && sdk.cities != null);
		// Takes the first device the server registered and expects the SDK to report that same id.
		assertEquals(AccountServer.devices.values().iterator().next(), sdk.getDeviceID());
		assertEquals("Hà Nội", ((JSONArray) sdk.cities).getJSONObject(0).getString("name"));
	}

	@Test
	public void loginWithPasswordStoresTokenAndAccount() throws Exception {
		startSession(SDKLoginType.VIETID);
		waitFor(() -> told.contains("noLogin"));
		// The login screen the session opened after reporting no login.
		LoginAcitivity screen = nextScreen();
		((BaseTitleEditText) screen.findViewById(262150)).setEditText(AccountServer.USER);
		((BaseTitleEditText) screen.findViewById(262159)).setEditText(AccountServer.PASSWORD);
		// Submits the form; login finishes in the background, hence the wait for the callback
		// text.
		click(screen, 262169);
		waitFor(() -> told.contains("loginSuccess " + AccountServer.USER));
		assertTrue(screen.isFinishing());
		// The value storage gives for 0 must be a token the server issued.
		assertTrue(AccountServer.tokens.containsKey((String) sdk.getStorage().execute(0)));
		// The first saved account must be the user just logged in.
		assertEquals(AccountServer.USER, ((ArrayList<Account>) sdk.getStorage().load(12)).get(0).username);
	}

	@Test
	public void registerByPhoneWithTheCodeSent() throws Exception {
		startSession(SDKLoginType.VIETID);
		waitFor(() -> told.contains("noLogin"));
		// Opens registration instead of login.
		sdk.startRegister();
		LoginAcitivity screen = nextScreen();
		((BaseTitleEditText) screen.findViewById(0x10005)).setEditText("0912345678");
		((BaseTitleEditText) screen.findViewById(0x1000E)).setEditText("binh");
		((BaseTitleEditText) screen.findViewById(0x10017)).setEditText("matkhau2");
		click(screen, 0x10021);
		click(screen, 0x10024);
		// The next field appears only after the server sent a code, so the test waits for it.
		waitFor(() -> screen.findViewById(131076) != null);
		((BaseTitleEditText) screen.findViewById(131076)).setEditText(AccountServer.codes.get("0912345678"));
		click(screen, 131088);
		// Waits for the next step's view before clicking it.
		waitFor(() -> screen.findViewById(589829) != null);
		click(screen, 589829);
		waitFor(() -> told.contains("loginSuccess 0912345678"));
		// The nickname typed into the form reached the server's account.
		assertEquals("binh", AccountServer.accounts.get("0912345678").getString("nickname"));
	}

	@Test
	public void logoutLoginByTokenAndResumeWithSohaGamePair() throws Exception {
		startSession(SDKLoginType.VIETID);
		waitFor(() -> told.contains("noLogin"));
		// Makes token-1 a server token for the test user, so loginByToken succeeds.
		AccountServer.tokens.put("token-1", AccountServer.accounts.get(AccountServer.USER));
		sdk.loginByToken("token-1");
		waitFor(() -> told.contains("loginSuccess " + AccountServer.USER));
		// Logout must clear login state, the stored value and the user info at once, since the
		// asserts follow with no wait.
		sdk.logout();
		assertFalse(sdk.isLogin());
		assertNull(sdk.getStorage().execute(0));
		assertNull(sdk.getUserInfo());
		// resume must hand this stored pair to loginFromSohaGame before returning, as the assert
		// follows with no wait.
		sdk.getStorage().execute(13, "token-2", "game@example.com");
		sdk.resume();
		assertTrue(told.contains("loginFromSohaGame token-2 game@example.com"));
	}

	@Test
	public void startShowsFloatingCardsThatDockAndClose() throws Exception {
		testActivity test = Robolectric.buildActivity(testActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		// The click starts the service asynchronously, so the test waits for its intent.
		waitFor(() -> shadowOf(test).peekNextStartedService() != null);
		// Builds the service from the started intent and runs one start command.
		FloatingNotifyService service = Robolectric.buildService(FloatingNotifyService.class, shadowOf(test).getNextStartedService())
				.create().startCommand(0, 1).get();
		// Private fields of the service, read by reflection.
		NetworkImageView avatar = ReflectionHelpers.getField(service, "avatarView");
		ViewPager pager = ReflectionHelpers.getField(service, "cardPager");
		View panel = ReflectionHelpers.getField(service, "pagerContainer");
		assertEquals("http://sdk.example/img/tin.png", avatar.getImageURL());
		assertEquals("Tin nhanh mỗi sáng", ((TextView) ReflectionHelpers.getField(service, "titleView")).getText().toString());
		// The card data gives three pages.
		assertEquals(3, pager.getAdapter().getCount());
		// Actions 0 and 1 are MotionEvent down and up: a tap. The first tap shows the card panel,
		// the second hides it.
		touch(avatar, 0, 0, 0);
		touch(avatar, 1, 0, 0);
		assertEquals(View.VISIBLE, panel.getVisibility());
		touch(avatar, 0, 0, 0);
		touch(avatar, 1, 0, 0);
		assertEquals(View.GONE, panel.getVisibility());
		ImageView close = ReflectionHelpers.getField(service, "closeButton");
		int size = ReflectionHelpers.getField(service, "iconSize");
		// The y of the lower area in screen coordinates: lowerLimit plus the status bar height.
		float bottom = (int) ReflectionHelpers.getField(service, "lowerLimit") + (float) ReflectionHelpers.callInstanceMethod(service, "getStatusBarHeight");
		touch(avatar, 0, 0, 0);
		// A move (action 2) to the close button's centre, then up there, drops the avatar on
		// close, which must stop the service.
		touch(avatar, 2, close.getX() + size / 2, bottom + close.getY() + size / 2);
		touch(avatar, 1, close.getX() + size / 2, bottom + close.getY() + size / 2);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void loginTypeGivesTheScreensTheirLook() throws Exception {
		// SOHAGAME login type, to check the look it gives the screens.
		startSession(SDKLoginType.SOHAGAME);
		waitFor(() -> told.contains("noLogin"));
		LoginAcitivity screen = nextScreen();
		View root = (View) screen.findViewById(262145).getParent();
		// The root's background colour set for this login type.
		assertEquals(0xFFF3FAF4, ((ColorDrawable) root.getBackground()).getColor());
		assertNotNull(sdk.properties.normalFont);
		Button login = (Button) screen.findViewById(262169);
		// The button must use the very Typeface instance the SDK loaded.
		assertSame(sdk.properties.normalFont, login.getTypeface());
		ImageView logo = (ImageView) screen.findViewById(262146);
		// The logo bitmap is 160 px wide and the view is laid out with a non-zero width.
		assertEquals(160, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		assertTrue(logo.getWidth() > 0);
		assertEquals("ĐĂNG NHẬP", login.getText().toString());
		assertEquals(1, login.getLineCount()); // the label fits the button
	}

	/**
	 * Sends one MotionEvent of the given action at (x, y), then advances the main looper 600 ms so
	 * posted work runs before the next step.
	 */
	private static void touch(View view, int action, float x, float y) throws Exception {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}
}
