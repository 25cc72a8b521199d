/*
 * Turns a click on a close control into the popup's close animation, which is run on the
 * activity's mAdView.
 */
package com.lormevio.uxinbb.ads;

import android.view.View;

class ActivityCloseListener implements View.OnClickListener {
	private final AdPopupActivity activity;

	ActivityCloseListener(AdPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.makeViewCloseAnimation(activity.mAdView);
	}
}
