/*
 * Two-level in-memory bitmap cache keyed by the MD5 of a URL. An LruCache limited to one eighth of
 * the maximum heap holds strong references. A map of soft references keeps bitmaps that the LRU
 * has evicted reachable until the garbage collector clears them. getImage checks the LRU first and
 * falls back to the soft map.
 */
package com.seldevex.assistant.richtext;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.seldevex.assistant.util.CipherUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ImageCacheUtils {
    private static ImageCacheUtils ourInstance;

    public static ImageCacheUtils getInstance() {
        if (ourInstance == null) {
            ourInstance = new ImageCacheUtils();
        }
        return ourInstance;
    }

    private LruCache<String , Bitmap> firstCache;
    private HashMap<String , SoftReference<Bitmap>> secondCache;

    private ImageCacheUtils() {
        // Both the limit and sizeOf use kilobytes. For example, a 256 MB heap gives 262144 KB, so
        // the LRU limit is 32768 KB, and each bitmap counts as its byte count divided by 1024.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        firstCache = new LruCache<String , Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };

        secondCache = new LinkedHashMap<String, SoftReference<Bitmap>>();
    }

    public Bitmap getImage(String url) {
        Bitmap bitmap = null;
        if (url != null) {
            String key = CipherUtils.md5(url);
            bitmap = firstCache.get(key);
            if (bitmap == null) {
                if (secondCache.containsKey(key)) {
                    SoftReference<Bitmap> softReference = secondCache.get(key);
                    if (softReference != null) {
                        // A soft reference that the collector has cleared returns null here, so
                        // the lookup is reported as a miss.
                        bitmap = softReference.get();
                    }
                }
            }
        }
        return bitmap;
    }

    public void putImage(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            String key = CipherUtils.md5(url);
            // An existing key is not replaced in either level, so putting a new bitmap for an
            // already cached URL keeps the old one.
            if (!secondCache.containsKey(key)) {
                secondCache.put(key, new SoftReference<Bitmap>(bitmap));
            }
            if (firstCache.get(key) == null) {
                firstCache.put(key, bitmap);
            }
        }
    }
}
