/*
 * Keeps decoded bitmaps in one process-wide LRU cache keyed by URL. Volley's ImageLoader reads
 * this cache before it fetches an image and fills it afterwards.
 */
package com.alrono.YunGJ.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The app's one memory cache of bitmaps, shared by every ImageLoader.
 */
public class NewsImageCache implements ImageLoader.ImageCache {
	private static NewsImageCache instance;
	private LruCache<String, Bitmap> cache;

	private NewsImageCache() {
		// The cap is an eighth of the heap limit in bytes, e.g. 32 MB of a 256 MB heap. sizeOf
		// also counts bytes, so the two units match.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// For example, a 100×100 ARGB_8888 bitmap has 400 row bytes and so costs 40,000
				// bytes.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized NewsImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new NewsImageCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
