/*
 * Callback that receives a finished list of ads on the thread that produced it.
 */
package com.lormevio.uxinbb.ads;

import java.util.List;

interface OverEventListener {
	void onOver(List<AdInfo> ads);
}
