/*
 * Receives app-wall ads on the request worker thread and preloads each image. It then publishes
 * the list as AdPopupActivity.adList and posts a ShortCutRunnable to the main thread to show it.
 */
package com.lormevio.uxinbb.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

class ShortCutRequestListener implements OverEventListener {
	AdPopupActivity activity;

	ShortCutRequestListener(AdPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOver(List<AdInfo> ads) {
		// An empty list leaves the previous adList in place and shows nothing.
		if (ads.isEmpty()) {
			return;
		}
		ImageCache imageCache = new ImageCache();
		for (AdInfo ad : ads) {
			try {
				ad.imageBitmap = imageCache.loadBitmap(ad.adImageUrl);
			} catch (IOException e) {
				// A failed image leaves that ad's imageBitmap null, but the ad stays in the list.
				Logger.error("ShortCutRequestListener image error = ", e);
			}
		}
		AdPopupActivity.adList = ads;
		// Stores is_shortcut as false in the shortcut preferences before the wall is shown.
		activity.mContext.getSharedPreferences("shortcut", Context.MODE_APPEND).edit().putBoolean("is_shortcut", false).apply();
		new Handler(Looper.getMainLooper()).post(new ShortCutRunnable(this));
	}
}
