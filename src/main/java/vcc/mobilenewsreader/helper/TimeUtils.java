package vcc.mobilenewsreader.helper;

/**
 * Spells a span of time in days, hours, minutes and seconds.
 */
public class TimeUtils {
	private static final long[] UNITS = { 86400000L, 3600000L, 60000L, 1000L };
	private static final String[] NAMES = { "ngày", "giờ", "phút", "giây" };

	/**
	 * Each non-zero unit in turn, e.g. 5,430,000 ms gives "1 giờ, 30 phút, 30 giây"; less than a
	 * second (or a negative span) gives "0 giây".
	 */
	public static String millisToLongDHMS(long duration) {
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < UNITS.length; i++) {
			long count = duration / UNITS[i];
			if (count > 0) {
				duration -= count * UNITS[i];
				res.append(res.length() > 0 ? ", " : "").append(count).append(' ').append(NAMES[i]);
			}
		}
		return res.length() == 0 ? "0 giây" : res.toString();
	}
}
