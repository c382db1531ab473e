package vcc.mobile.sdk.service;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import unnamed.AppUtils;

/**
 * Volley image cache holding 10 bitmaps; LruCache counts entries by default.
 */
final class FloatingNotifyService$2 implements ImageLoader.ImageCache {
    final FloatingNotifyService outer;
    private final LruCache<String, Bitmap> cache;
    private final Bitmap defaultBitmap;

    FloatingNotifyService$2(FloatingNotifyService service) {
        this.outer = service;
        this.cache = new LruCache<>(10);
        this.defaultBitmap = AppUtils.loadImage("avatar_default.png", this.outer.iconSize);
    }

    @Override
    public final void putBitmap(String key, Bitmap bitmap) {
        this.cache.put(key, bitmap);
    }

    @Override
    public final Bitmap getBitmap(String key) {
        // The default avatar key always returns the preloaded bitmap, so it never reaches the LRU
        // cache.
        return key.endsWith("avatar_default.png")?this.defaultBitmap:this.cache.get(key);
    }
}
