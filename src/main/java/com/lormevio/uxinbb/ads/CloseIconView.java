/*
 * Draws a close icon: a dark grey disc with a white X centred in the view, drawn with a 3 px
 * stroke.
 */
package com.lormevio.uxinbb.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

class CloseIconView extends View {//圆圈中一个叉
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	CloseIconView(Context context) {
		super(context);
		mPaint.setStrokeWidth(3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The centre is (x, y), r fits the smaller half-size and each arm reaches d = r/2 from the
		// centre. On a 40x40 view, r = 20 and the X spans 10 to 30 on both axes.
		float x = getWidth() / 2f, y = getHeight() / 2f, r = Math.min(x, y), d = r / 2;
		mPaint.setColor(Color.DKGRAY);
		canvas.drawCircle(x, y, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawLine(x - d, y - d, x + d, y + d, mPaint);
		canvas.drawLine(x - d, y + d, x + d, y - d, mPaint);
	}
}
