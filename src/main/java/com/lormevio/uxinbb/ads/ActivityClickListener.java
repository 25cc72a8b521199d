/*
 * Forwards a click on whatever view it is attached to into the popup activity's openClick handler.
 */
package com.lormevio.uxinbb.ads;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {
	private final AdPopupActivity activity;

	ActivityClickListener(AdPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openClick();
	}
}
