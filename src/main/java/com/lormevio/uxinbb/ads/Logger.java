/*
 * Thin wrappers over android.util.Log that tag every SDK message with AdSdk.
 */
package com.lormevio.uxinbb.ads;

import android.util.Log;

class Logger {
	private static final String TAG = "AdSdk";

	static void debug(String message) {
		Log.d(TAG, message);
	}

	static void error(String message) {
		Log.e(TAG, message);
	}

	static void error(String message, Throwable e) {
		Log.e(TAG, message, e);
	}
}
