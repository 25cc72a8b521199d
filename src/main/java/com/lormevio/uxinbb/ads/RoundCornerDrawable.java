/*
 * GradientDrawable with a fill colour, a 1 px stroke and corner radii set one corner at a time.
 */
package com.lormevio.uxinbb.ads;

import android.graphics.drawable.GradientDrawable;

class RoundCornerDrawable extends GradientDrawable {
	private final float[] mRadii = new float[8];

	RoundCornerDrawable(int fillColor, int strokeColor) {
		setColor(fillColor);
		setStroke(1, strokeColor);
	}

	void setTopLeftRadius(float radius) {
		setRadius(0, radius);
	}

	void setTopRightRadius(float radius) {
		setRadius(2, radius);
	}

	void setBottomRightRadius(float radius) {
		setRadius(4, radius);
	}

	void setBottomLeftRadius(float radius) {
		setRadius(6, radius);
	}

	/**
	 * setCornerRadii takes eight values, an x and a y radius per corner in the order top-left,
	 * top-right, bottom-right, bottom-left, so index 4 sets bottom-right. The whole array is
	 * passed each time, so corners set earlier keep their radii.
	 */
	private void setRadius(int index, float radius) {
		mRadii[index] = mRadii[index + 1] = radius;
		setCornerRadii(mRadii);
	}
}
