/*
 * Holds the current banner ad list, shared across threads, and hands out its entries in turn.
 */
package com.lormevio.uxinbb.ads;

import java.util.ArrayList;
import java.util.List;

class AdChecker {
	static final String bannerType = "banner";
	private static List<AdInfo> sAds = new ArrayList<>();
	static int sTurn;

	static synchronized void setAds(List<AdInfo> ads) {
		sAds = ads;
	}

	static synchronized AdInfo chooseAd() {//轮流选出下一个横幅广告
		if (sAds.isEmpty()) {
			return null;
		}
		// With three ads, successive calls return indexes 0, 1, 2, 0; a new list from setAds keeps
		// sTurn, so the rotation resumes partway through.
		return sAds.get(sTurn++ % sAds.size());
	}
}
