/*
 * Builds the shortcut layout, then attaches a grid adapter over adList; InitShortCut must run
 * first because it creates the grid that setAdapter targets.
 */
package com.lormevio.uxinbb.ads;

class ShortCutRunnable implements Runnable{
	ShortCutRequestListener listener;

	ShortCutRunnable(ShortCutRequestListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.InitShortCut();
		AdPopupActivity.iconGridView.setAdapter(new IconGridAdapter(listener.activity.mContext, AdPopupActivity.adList));
	}
}
