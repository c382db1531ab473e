package vcc.mobilenewsreader.gcm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class ServerUtilitiesTest {

	@Test
	public void registersAndUnregistersThePushIdWithTheNewsServer() throws Exception {
		NewsServer.start();
		ServerUtilities.register(RuntimeEnvironment.getApplication(), "push-id-1");
		assertTrue(NewsServer.pushIds().contains("push-id-1"));
		ServerUtilities.unregister(RuntimeEnvironment.getApplication(), "push-id-1");
		assertFalse(NewsServer.pushIds().contains("push-id-1"));
	}
}
