/*
 * Bitmap cache keyed by image URL. Every instance shares one static concurrent map, so a freshly
 * created ImageCache still sees earlier downloads.
 */
package com.lormevio.uxinbb.ads;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ImageCache {
	private static final Map<String, Bitmap> sBitmaps = new ConcurrentHashMap<>();

	Bitmap getBitmap(String url) {
		return sBitmaps.get(url);
	}

	void putBitmap(String url, Bitmap bitmap) {
		sBitmaps.put(url, bitmap);
	}

	Bitmap loadBitmap(String url) throws IOException {//缓存中没有就下载
		Bitmap bitmap = getBitmap(url);
		if (bitmap == null) {
			// fetchBitmap throws instead of returning null, so no null ever reaches the map.
			bitmap = AdRequester.fetchBitmap(url);
			putBitmap(url, bitmap);
		}
		return bitmap;
	}
}
