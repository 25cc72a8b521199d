/*
 * Click handler for one app-wall icon; it passes its grid position and the adapter's context to
 * AdPopupActivity.openClick.
 */
package com.lormevio.uxinbb.ads;

import android.view.View;

class IconClickListener implements View.OnClickListener {
	private final IconGridAdapter adapter;
	private final int position;

	IconClickListener(IconGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AdPopupActivity.openClick(position, adapter.context);
	}
}
