/*
 * Entry point: stores the key and secret sent with every request, then asynchronously fetches one
 * click-type ad for the popup.
 */
package com.lormevio.uxinbb.ads;

import android.content.Context;

public class AdSdk {
	static String key;
	static String secret;

	public static void init(Context context, String key, String secret) {
		AdSdk.key = key;
		AdSdk.secret = secret;
		AdRequester.getInstance(context).requestAds(new AdResponseHandler(), AdRequestTypes.clickRequestType, "1");
	}
}
