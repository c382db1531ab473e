package vcc.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import stubs.AccountServer;
import unnamed.Account;
import vcc.mobile.sdk.run.config.SDKLoginType;
import vcc.mobile.sdk.view.LoginAcitivity;
import vcc.mobile.sdk.view.custom.titleedtitext.BaseTitleEditText;

import java.util.ArrayList;

public class SdkJobsTest extends SdkTestBase {

	@Test
	public void sessionRegistersTheDeviceAndTellsNoLogin() throws Exception {
		startSession(SDKLoginType.VIETID);
		waitFor(() -> told.contains("noLogin") && sdk.cities != null);
		assertEquals(AccountServer.devices.values().iterator().next(), sdk.getDeviceID());
		assertEquals("Hà Nội", ((JSONArray) sdk.cities).getJSONObject(0).getString("name"));
	}

	@Test
	public void loginWithPasswordStoresTokenAndAccount() throws Exception {
		startSession(SDKLoginType.VIETID);
		waitFor(() -> told.contains("noLogin"));
		LoginAcitivity screen = nextScreen();
		((BaseTitleEditText) screen.findViewById(262150)).setEditText(AccountServer.USER);
		((BaseTitleEditText) screen.findViewById(262159)).setEditText(AccountServer.PASSWORD);
		click(screen, 262169);
		waitFor(() -> told.contains("loginSuccess " + AccountServer.USER));
		assertTrue(screen.isFinishing());
		assertTrue(AccountServer.tokens.containsKey((String) sdk.getStorage().execute(0)));
		assertEquals(AccountServer.USER, ((ArrayList<Account>) sdk.getStorage().load(12)).get(0).username);
	}
}
