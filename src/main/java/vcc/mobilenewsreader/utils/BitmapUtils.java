/*
 * Decodes an image byte array at reduced size, returning null if any step throws.
 */
package vcc.mobilenewsreader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap decodeAndScaleImage(byte[] image, int width, int height) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, o);
            int scale = 1;
            // Doubles the sample size while halving still stays at or above both targets: 1000x800
            // toward 200x200 goes to 2, then 4, then stops since 125 < 200, decoding about
            // 250x200.
            while (o.outWidth / scale / 2 >= width && o.outHeight / scale / 2 >= height) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            return BitmapFactory.decodeByteArray(image, 0, image.length, o2);
        } catch (Exception e) {
            return null;
        }
    }

}
