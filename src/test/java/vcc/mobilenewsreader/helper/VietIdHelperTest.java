/*
 * Checks VietIdHelper's saved login. Nothing is saved at first, and an email and token saved by
 * one helper are read back by a fresh helper. After delelteInformation, no helper reports
 * information, and readInformation gives null.
 */
package vcc.mobilenewsreader.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VietIdHelperTest {

	@Test
	public void keepsTheEmailAndTokenUntilDeleted() {
		assertFalse(new VietIdHelper().hasInformation());
		new VietIdHelper().saveInformation("an@vietid.net", "tok-1");
		// a new helper, as each caller makes its own, reads what the last one saved
		VietIdHelper helper = new VietIdHelper();
		assertTrue(helper.hasInformation());
		// readInformation returns the email first and the token second, in the order they were
		// saved.
		assertArrayEquals(new String[] { "an@vietid.net", "tok-1" }, helper.readInformation());
		helper.delelteInformation();
		assertFalse(new VietIdHelper().hasInformation());
		assertNull(new VietIdHelper().readInformation());
	}
}
