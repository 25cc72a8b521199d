/*
 * Builds JSON install and download-complete reports and posts them to the report path through
 * AdRequester, so a failed report is stored for resending.
 */
package com.lormevio.uxinbb.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class ReportUtils {
	static void reportInstalled(Context context, int adId) throws JSONException {
		JSONObject report = new JSONObject();
		// Body is {"adId": N}.
		report.put("adId", adId);
		AdRequester.getInstance(context).post("report", report.toString());
	}

	static void reportDownloadComplete(Context context, String publishType, int adId, String packageName,
			String type) throws JSONException {
		JSONObject report = new JSONObject();
		report.put("publishType", publishType);
		report.put("adId", adId);
		report.put("packageName", packageName);
		report.put("type", type);
		AdRequester.getInstance(context).post("report", report.toString());
	}
}
