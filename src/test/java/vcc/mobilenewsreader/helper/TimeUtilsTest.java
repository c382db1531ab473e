/*
 * Checks that TimeUtils.millisToLongDHMS names only non-zero units, drops leftover milliseconds
 * and gives "0 giây" below one second or for negative input.
 */
package vcc.mobilenewsreader.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

	@Test
	public void spellsEachNonZeroUnit() {
		// 5,430,000 ms is 5,430 s: 3,600 s make 1 hour and the remaining 1,830 s give 30 minutes
		// and 30 seconds.
		assertEquals("1 giờ, 30 phút, 30 giây", TimeUtils.millisToLongDHMS(5430000));
		assertEquals("2 ngày, 5 phút", TimeUtils.millisToLongDHMS(2 * 86400000L + 300999));
		assertEquals("0 giây", TimeUtils.millisToLongDHMS(999));
		assertEquals("0 giây", TimeUtils.millisToLongDHMS(-60000));
	}
}
