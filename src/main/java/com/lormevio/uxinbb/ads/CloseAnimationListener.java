/*
 * Calls the popup's disappear once the animation it is attached to ends, so the popup is removed
 * only after that animation has played.
 */
package com.lormevio.uxinbb.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CloseAnimationListener extends AnimatorListenerAdapter {
	private final AdPopupActivity activity;

	CloseAnimationListener(AdPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.disappear();
	}
}
