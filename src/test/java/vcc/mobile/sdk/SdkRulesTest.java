/*
 * Drives the SDK's login, registration, password-reset, token and floating-service flows through
 * real screens. Each test checks what the host is told, what storage holds and what the local
 * AccountServer records. Every test starts from the fresh SDK, server and host that SdkTestBase
 * sets up, then runs startSession or the SDK's own start calls. It then clicks and types into
 * views found by numeric id and polls with waitFor, since server answers arrive on other threads.
 * The helpers here reach the login screen, fill its custom fields and read the latest dialog's
 * text.
 */
package vcc.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.AccountServer;
import unnamed.ApiEndpoints;
import vcc.mobile.sdk.run.config.SDKLoginType;
import vcc.mobile.sdk.service.FloatingNotifyService;
import vcc.mobile.sdk.view.LoginAcitivity;
import vcc.mobile.sdk.view.testActivity;
import vcc.mobile.sdk.view.custom.titleedtitext.BaseTitleEditText;

public class SdkRulesTest extends SdkTestBase {

	/**
	 * With nothing stored, the SDK reports noLogin and asks the host to start the login screen,
	 * which nextScreen then builds; waiting for the callback first makes sure that intent has been
	 * queued.
	 */
	private LoginAcitivity loginScreen() throws Exception {
		startSession(SDKLoginType.VIETID);
		waitFor(() -> told.contains("noLogin"));
		return nextScreen();
	}

	/**
	 * The fields are BaseTitleEditText views, so text goes in through their setEditText rather
	 * than a plain setText.
	 */
	private static void type(LoginAcitivity screen, int id, String text) throws Exception {
		((BaseTitleEditText) screen.findViewById(id)).setEditText(text);
	}

	/**
	 * Gives the text of every view in the most recent dialog, or an empty string once that dialog
	 * is dismissed, so a waitFor on it keeps polling until a matching dialog shows.
	 */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
	}

	@Test
	public void emptyFieldShowsItsMessage() throws Exception {
		LoginAcitivity screen = loginScreen();
		type(screen, 262159, AccountServer.PASSWORD);
		// No waitFor here: the toast is expected right after the click, which has already idled
		// the main looper.
		click(screen, 262169);
		assertEquals("Chưa điền email/số điện thoại", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginAcitivity screen = loginScreen();
		type(screen, 262150, AccountServer.USER);
		type(screen, 262159, "sai");
		click(screen, 262169);
		waitFor(() -> dialogText().contains("Mật khẩu không đúng"));
		// A refused login leaves storage's execute(0) null and keeps the login screen open for
		// another try.
		assertNull(sdk.getStorage().execute(0));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aStoredTokenSignsInAtStart() throws Exception {
		// The host is set and storage written before startSession, so the stored token and user
		// are in place when the SDK starts.
		sdk.setActivity(host);
		// Mapping token-1 to the user's account on the server is what separates this test from
		// anExpiredTokenSignsOut, which stores a token the server has no entry for.
		AccountServer.tokens.put("token-1", AccountServer.accounts.get(AccountServer.USER));
		sdk.getStorage().execute(1, "token-1");
		sdk.getStorage().execute(7, AccountServer.USER);
		startSession(SDKLoginType.VIETID);
		waitFor(() -> told.contains("loginSuccess " + AccountServer.USER));
		// No activity was started, so the stored token signed in without the login screen.
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void anExpiredTokenSignsOut() throws Exception {
		sdk.setActivity(host);
		sdk.getStorage().execute(1, "old-token");
		sdk.getStorage().execute(7, AccountServer.USER);
		startSession(SDKLoginType.VIETID);
		// Storage's execute(0) turning null is the sign that the SDK dropped the token the server
		// does not know.
		waitFor(() -> sdk.getStorage().execute(0) == null);
		assertFalse(told.contains("loginSuccess " + AccountServer.USER));
		assertFalse(sdk.isLogin());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		startSession(SDKLoginType.VIETID);
		waitFor(() -> told.contains("noLogin"));
		sdk.startRegister();
		LoginAcitivity screen = nextScreen();
		type(screen, 0x10005, "0987654321");
		type(screen, 0x1000E, "chi");
		type(screen, 0x10017, "matkhau3");
		click(screen, 0x10021);
		click(screen, 0x10024);
		// Polls until the view the code is typed into has been added, which happens after the
		// answer to the sent form arrives.
		waitFor(() -> screen.findViewById(131076) != null);
		type(screen, 131076, "000000");
		click(screen, 131088);
		waitFor(() -> dialogText().contains("Mã kích hoạt không đúng"));
		// A wrong code must not create the account on the server.
		assertFalse(AccountServer.accounts.containsKey("0987654321"));
	}

	@Test
	public void registerByEmailThenAddAPhoneAndCity() throws Exception {
		startSession(SDKLoginType.VIETID);
		// Waits for the city list to load, since the city picker later in this flow reads it.
		waitFor(() -> sdk.cities != null);
		sdk.startRegister();
		LoginAcitivity screen = nextScreen();
		click(screen, 0x10003);
		type(screen, 0x10005, "dung@example.com");
		type(screen, 0x1000E, "dung");
		type(screen, 0x10017, "matkhau4");
		click(screen, 0x10021);
		click(screen, 0x10024);
		// The server records each code it sends under the address, so the test reads the real code
		// from AccountServer.codes instead of typing a guess.
		waitFor(() -> AccountServer.codes.containsKey("dung@example.com") && screen.findViewById(131076) != null);
		type(screen, 131076, AccountServer.codes.get("dung@example.com"));
		click(screen, 131088);
		waitFor(() -> screen.findViewById(589830) != null);
		click(screen, 589830);
		type(screen, 196612, "0911222333");
		click(screen, 196650);
		// The picker dialog keeps its list in a field named listView, read by reflection; clicking
		// position 2 with id 3 is what leaves "3" as the account's city below.
		ListView cities = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "listView");
		cities.performItemClick(null, 2, 3);
		click(screen, 196668);
		waitFor(() -> AccountServer.codes.containsKey("0911222333") && screen.findViewById(131076) != null);
		type(screen, 131076, AccountServer.codes.get("0911222333"));
		click(screen, 131088);
		waitFor(() -> screen.findViewById(1376260) != null);
		assertEquals("3", AccountServer.accounts.get("0911222333").getString("city"));
	}

	@Test
	public void forgotPasswordShowsWhereTheNewOneWent() throws Exception {
		LoginAcitivity screen = loginScreen();
		// Opens the forgot-password form directly; the waitFor lets its views be added before
		// typing.
		screen.showForgotPassword();
		waitFor(() -> screen.findViewById(0x7000E) != null);
		type(screen, 0x70005, AccountServer.USER);
		click(screen, 0x7000E);
		waitFor(() -> dialogText().contains("Mật khẩu mới đã được gửi tới " + AccountServer.USER));
	}

	@Test
	public void aStoredAccountIsPickedFromTheList() throws Exception {
		startSession(SDKLoginType.VIETID);
		AccountServer.tokens.put("token-1", AccountServer.accounts.get(AccountServer.USER));
		sdk.loginByToken("token-1");
		waitFor(() -> told.contains("loginSuccess " + AccountServer.USER));
		// The test expects the logged-out account to stay in the list the login screen shows; told
		// and the queued intents are cleared so the next callback and screen come from startLogin.
		sdk.logout();
		told.clear();
		shadowOf(host).clearNextStartedActivities();
		sdk.startLogin();
		LoginAcitivity screen = nextScreen();
		((ViewGroup) screen.findViewById(524295)).getChildAt(0).performClick();
		// Clicking the first entry of that list signs in again with the stored token, which
		// storage's execute(0) then returns.
		waitFor(() -> told.contains("loginSuccess " + AccountServer.USER));
		assertEquals("token-1", sdk.getStorage().execute(0));
	}

	@Test
	public void aLostConnectionOffersToSendAgain() throws Exception {
		LoginAcitivity screen = loginScreen();
		// Repoints the API so the login request cannot reach the server; the SDK is expected to
		// answer with a dialog offering to retry.
		ApiEndpoints.apiUrl = "http://127.0.0.1:9/api/".getBytes("UTF-8");
		type(screen, 262150, AccountServer.USER);
		type(screen, 262159, AccountServer.PASSWORD);
		click(screen, 262169);
		waitFor(() -> dialogText().contains("thử lại"));
		// The address is restored before the retry, so the resent request succeeds and the screen
		// finishes.
		ApiEndpoints.apiUrl = "http://127.0.0.1/api/".getBytes("UTF-8");
		ShadowDialog.getLatestDialog().findViewById(0x50010).performClick();
		waitFor(() -> told.contains("loginSuccess " + AccountServer.USER));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aStoredCodeCountsAsAcceptedOnResume() throws Exception {
		startSession(SDKLoginType.VIETID);
		waitFor(() -> told.contains("noLogin"));
		sdk.startRegister();
		// Built through a controller rather than nextScreen so the test can pause and resume the
		// screen.
		ActivityController<LoginAcitivity> controller = Robolectric.buildActivity(LoginAcitivity.class, shadowOf(host).getNextStartedActivity()).setup();
		LoginAcitivity screen = controller.get();
		AccountServer.codes.put("0977000111", "123456");
		sdk.setSpecialKey("0977000111", "123456"); // kept from an earlier check of the code
		type(screen, 0x10005, "0977000111");
		type(screen, 0x1000E, "em");
		type(screen, 0x10017, "matkhau5");
		// No code is typed: the server's code matches the one given to setSpecialKey, and after
		// the pause and resume the send alone is expected to create the account.
		controller.pause().resume();
		click(screen, 0x10024);
		waitFor(() -> AccountServer.accounts.containsKey("0977000111"));
	}

	@Test
	public void noCardsOrNoIntentShowNoBar() throws Exception {
		// An empty card list from the server is the case where the floating bar stays hidden.
		AccountServer.cards = "[]";
		testActivity test = Robolectric.buildActivity(testActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		// The tap is expected to start FloatingNotifyService; the test then builds the service
		// itself from that intent, since Robolectric does not run started services.
		waitFor(() -> shadowOf(test).peekNextStartedService() != null);
		FloatingNotifyService service = Robolectric.buildService(FloatingNotifyService.class, shadowOf(test).getNextStartedService())
				.create().startCommand(0, 1).get();
		assertEquals(View.GONE, ((View) ReflectionHelpers.getField(service, "cardBar")).getVisibility());
		// A null intent is what the system passes when it restarts a sticky service; the test
		// passes if startCommand copes with it without throwing.
		Robolectric.buildService(FloatingNotifyService.class, null).create().startCommand(0, 1); // a sticky restart
	}
}
