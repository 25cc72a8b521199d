/*
 * Text view that draws an oval behind its text, either a grey outline or a dark grey fill.
 */
package com.lormevio.uxinbb.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

class OvalTextView extends TextView {//文字后面画椭圆：true为描边，false为深色填充
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	OvalTextView(Context context, boolean outline) {
		super(context);
		mPaint.setStyle(outline ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaint.setColor(outline ? Color.GRAY : Color.DKGRAY);
		mPaint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is inset by 1 px on each side so the 2 px stroke is not clipped at the view's
		// edges. Drawing it before super.onDraw keeps the text on top.
		canvas.drawOval(new RectF(1, 1, getWidth() - 1, getHeight() - 1), mPaint);
		super.onDraw(canvas);
	}
}
