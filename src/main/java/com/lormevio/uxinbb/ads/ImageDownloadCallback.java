/*
 * Bridges a worker-thread image download to the banner. onDownloaded caches the bitmap, keeps it
 * in a field and posts itself, so that run sets the image and shows the banner on the main thread.
 */
package com.lormevio.uxinbb.ads;

import android.graphics.Bitmap;

class ImageDownloadCallback implements Runnable {
	private final BannerAdView view;
	private final ImageCache cache;
	private Bitmap bitmap;

	ImageDownloadCallback(BannerAdView view, ImageCache cache) {
		this.view = view;
		this.cache = cache;
	}

	void onDownloaded(String url, Bitmap bitmap) {
		cache.putBitmap(url, bitmap);
		this.bitmap = bitmap;
		view.mMainHandler.post(this);
	}

	@Override
	public void run() {
		view.mAdImage.setImageBitmap(bitmap);
		view.showBannerAd();
	}
}
