/*
 * Receives the banner list on the request worker thread and stores it for rotation. It then posts
 * itself so that the image load starts on the main thread.
 */
package com.lormevio.uxinbb.ads;

import java.util.List;

class BannerUrlCallback implements AdListListener, Runnable {
	private final BannerAdView view;

	BannerUrlCallback(BannerAdView view) {
		this.view = view;
	}

	@Override
	public void onOver(List<AdInfo> ads) {
		AdChecker.setAds(ads);
		view.mMainHandler.post(this);
	}

	@Override
	public void run() {
		view.loadBannerAdImage();
	}
}
