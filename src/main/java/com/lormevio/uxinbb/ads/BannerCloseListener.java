/*
 * Forwards a click on the banner's close control to closeBanner.
 */
package com.lormevio.uxinbb.ads;

import android.view.View;

class BannerCloseListener implements View.OnClickListener {
	private final BannerAdView view;

	BannerCloseListener(BannerAdView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.closeBanner();
	}
}
