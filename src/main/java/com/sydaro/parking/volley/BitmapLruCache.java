/*
 * Image cache for Volley's ImageLoader, keyed by URL; maxSize counts bytes because sizeOf reports
 * each bitmap's row bytes times its height.
 */
package com.sydaro.parking.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache implements
        ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return (Bitmap) get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        // For example, 100 rows of 400 bytes counts as 40,000 against the limit.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Measure item size in bytes rather than units which is more practical for
     * a bitmap cache
     */
    @Override
    protected int sizeOf(final Object key, final Object value) {
        return sizeOfBitmap((String) key, (Bitmap) value);
    }

}
