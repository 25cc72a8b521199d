/*
 * Forwards a click to the banner view's openClick handler.
 */
package com.lormevio.uxinbb.ads;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
	private final BannerAdView view;

	BannerClickListener(BannerAdView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.openClick();
	}
}
