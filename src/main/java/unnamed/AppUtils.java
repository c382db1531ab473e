/*
 * Static helpers for screen size, dp-to-pixel conversion, emptiness checks, clearing handler
 * callbacks, relative time labels, loading bundled images and checking whether a package is
 * installed. Each method works only from its own arguments.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public class AppUtils {
	private static Typeface typeface;

	public static int getScreenHeight(Context context) {
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.heightPixels;
	}

	/**
	 * Scales by densityDpi / 160, where 160 dpi is the baseline. At 480 dpi, 10dp becomes 10 * 3 =
	 * 30px.
	 */
	public static float dpToPx(float dp, Context context) {
		Resources r = context.getResources();
		float px = dp * (r.getDisplayMetrics().densityDpi / 160.0F);
		return px;
	}

	/**
	 * Treats null, "" and the literal text "null" as empty, so a JSON null read through optString
	 * also counts as empty.
	 */
	public static boolean isEmpty(String value) {
		try {
			return (value == null || "".equals(value) || "null".equals(value)) ? true : false;
		} catch (Exception e) {
			return true;
		}
	}

	private static DisplayMetrics getDisplayMetrics(WindowManager wm) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displaymetrics);
		return displaymetrics;
	}

	public static int getScreenHeight(WindowManager wm) {
		return getDisplayMetrics(wm).heightPixels;
	}

	public static int getScreenWidth(WindowManager wm) {
		return getDisplayMetrics(wm).widthPixels;
	}

	/**
	 * Removes every pending callback and message from each non-null handler. A null array, an
	 * empty array and null entries are all skipped.
	 */
	public static void removeCallbacks(Handler... handlers) throws Exception {
		if(handlers == null) return;
		if(handlers.length <= 0) return;
		for(Handler h : handlers) {
			if(h != null) h.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Labels how long before time2 the moment time1 was, with both values in epoch milliseconds. A
	 * negative delta gets the fixed few-seconds label. A delta of 90,000 ms gives day 0, hours 0,
	 * minutes 1 and seconds 30, so the result is "1 phút trước". Under a day with non-zero hours,
	 * it shows time1's clock time. Exactly one whole day uses the one-day format, and more shows
	 * day and month. Under one second every unit is 0, and the result is "".
	 */
	public static String formatRelativeTime(final long time1, final long time2) {
		Calendar cal1 = Calendar.getInstance(Locale.getDefault());
		cal1.setTimeInMillis(time1);
		String stringDate = "";
		long delta = time2 - time1;
		if (delta < 0) {
			stringDate = "vài giây trước";
		} else {
			long seconds = (delta / 1000) % 60;
			long minutes = (delta / (1000 * 60)) % 60;
			long hours = (delta / (1000 * 60 * 60)) % 24;
			long day = delta / (1000 * 60 * 60 * 24);
			if (String.valueOf(day).equalsIgnoreCase("0")) {
				if (!String.valueOf(hours).equalsIgnoreCase("0")) {
					stringDate = DateFormat.format("hh:mm a", cal1).toString();
				} else {
					if (!String.valueOf(minutes).equalsIgnoreCase("0")) {
						stringDate = minutes + " phút trước";
					} else {
						if (!String.valueOf(seconds).equalsIgnoreCase("0")) {
							stringDate = seconds + " giây trước";
						}
					}
				}
			} else {
				if (String.valueOf(day).equalsIgnoreCase("1")) {
					stringDate = DateFormat.format("'Hôm qua", cal1).toString();
				} else {
					stringDate = DateFormat.format("dd' tháng 'MM", cal1).toString();
				}

			}
		}
		return stringDate;
	}

	/**
	 * Loads the image from the classpath under the SDK image folder. With width > 0 it scales
	 * while keeping the aspect ratio: a 200x100 image at width 50 gets height 50 * 100 / 200 = 25,
	 * with integer division truncating. Any exception is printed and yields null.
	 */
	public static Bitmap loadImage(String name, int width) {
        Bitmap bitmap = null;
        ClassLoader classLoader = AppUtils.class.getClassLoader();
        try (InputStream inputStream = classLoader.getResourceAsStream("vcc/mobile/sdk/data/image/" + name)) {
            bitmap = BitmapFactory.decodeStream(inputStream);

            if(width > 0) {
                int height = width * bitmap.getHeight() / bitmap.getWidth();
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
        } catch(Exception e) {
           e.printStackTrace();
           bitmap = null;
        }
        return bitmap;
    }

	/**
	 * Decides presence only by whether getPackageInfo throws NameNotFoundException. The returned
	 * info is discarded.
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
	    PackageManager pm = context.getPackageManager();
	    boolean installed = false;
	    try {
	       pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	       installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
	    return installed;
	}
}
