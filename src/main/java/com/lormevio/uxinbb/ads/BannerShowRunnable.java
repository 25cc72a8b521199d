/*
 * Posted task that makes the banner container visible and then reports the banner show event.
 */
package com.lormevio.uxinbb.ads;

import android.view.View;

class BannerShowRunnable implements Runnable {
	private final BannerAdView view;

	BannerShowRunnable(BannerAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.container.setVisibility(View.VISIBLE);
		view.sendShowBannerEvent();
	}
}
