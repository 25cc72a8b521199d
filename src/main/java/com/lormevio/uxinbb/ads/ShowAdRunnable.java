/*
 * No request is sent here; the new listener only carries the activity to ShortCutRunnable.
 */
package com.lormevio.uxinbb.ads;

class ShowAdRunnable extends ShortCutRunnable {//展示已有的列表
	ShowAdRunnable(AdPopupActivity activity) {
		super(new ShortCutRequestListener(activity));
	}
}
