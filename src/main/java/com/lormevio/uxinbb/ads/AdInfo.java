/*
 * Carries one served ad: its server fields, the local state last recorded for it and its loaded
 * image. fromJson builds the matching subclass from one server JSON object.
 */
package com.lormevio.uxinbb.ads;

import android.graphics.Bitmap;

import org.json.JSONObject;

class AdInfo {
	int adId;
	String adType;
	String adImageUrl;
	String linkUrl;
	String apkName;
	String publishType;
	/**
	 * Set by AdUtils.recordEvent; null until an event has been recorded for this object.
	 */
	String adState;
	/**
	 * Filled in by the response listeners after download; stays null if the image is not loaded.
	 */
	Bitmap imageBitmap;

	String getAdState() {
		return adState;
	}

	Bitmap getBannerBitmap() {
		return imageBitmap;
	}

	/**
	 * An adType equal to configValueV gives a LinkAdInfo whose link copies linkUrl; any other type
	 * gives an AppAdInfo with advertId set to the same adId. Missing keys become "" or 0 through
	 * the opt getters.
	 */
	static AdInfo fromJson(JSONObject json, String publishType) {//链接广告或应用广告
		AdInfo ad;
		if (AdStrings.configValueV.equals(json.optString("adType"))) {
			LinkAdInfo link = new LinkAdInfo();
			link.link = json.optString("linkUrl");
			ad = link;
		} else {
			AppAdInfo app = new AppAdInfo();
			app.packageName = json.optString("packageName");
			app.advertId = json.optInt("adId");
			ad = app;
		}
		ad.adId = json.optInt("adId");
		ad.adType = json.optString("adType");
		ad.adImageUrl = json.optString("adImageUrl");
		ad.linkUrl = json.optString("linkUrl");
		ad.apkName = json.optString("apkName");
		ad.publishType = publishType;
		return ad;
	}
}
