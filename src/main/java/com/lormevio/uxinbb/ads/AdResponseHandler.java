/*
 * Keeps the latest popup ad, with its image already loaded, in static volatile fields that other
 * threads read. onOver takes the first served ad, loads its image through ImageCache and publishes
 * the ad only if the image loaded.
 */
package com.lormevio.uxinbb.ads;

import java.io.IOException;
import java.util.List;

class AdResponseHandler implements OverEventListener {
	static volatile AdInfo sLatest;
	private static volatile boolean sEnabled;

	static AdInfo getLatestAd() {
		return sLatest;
	}

	static void setEnabled(boolean enabled) {//弹窗显示时不替换当前广告
		sEnabled = enabled;
	}

	@Override
	public void onOver(List<AdInfo> ads) {
		// Skips an empty list, and while the flag is set it keeps the current ad.
		if (ads.isEmpty() || sEnabled) {
			return;
		}
		AdInfo ad = ads.get(0);
		try {
			ad.imageBitmap = new ImageCache().loadBitmap(ad.adImageUrl);
			sLatest = ad;
		} catch (IOException e) {
			Logger.error("AdResponseHandler image error = ", e);
		}
	}
}
