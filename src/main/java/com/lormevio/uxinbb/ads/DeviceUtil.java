/*
 * Returns the system display density, the scale factor from dp to px.
 */
package com.lormevio.uxinbb.ads;

import android.content.res.Resources;

class DeviceUtil {
	static float getDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}
}
