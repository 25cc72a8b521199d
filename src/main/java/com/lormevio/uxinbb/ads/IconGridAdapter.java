/*
 * Adapter for the shortcut grid. Each cell is a vertical layout with a 30-unit icon and a one-line
 * label built by createItemView. The cell's image and text views are written into
 * AdPopupActivity's static fields, which getView fills right away. convertView is not reused, so
 * every call builds a new cell.
 */
package com.lormevio.uxinbb.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class IconGridAdapter extends BaseAdapter {
	private List ads;
	private ImageCache imageCache;
	Context context;

	/**
	 * The static fields always point at the cell made last, so getView must fill them before
	 * another cell is created.
	 */
	private View createItemView() {
		LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		gridLayoutParams.gravity = Gravity.CENTER;
		LinearLayout iconGrid = new LinearLayout(context);
		iconGrid.setBackgroundColor(Color.TRANSPARENT);
		iconGrid.setLayoutParams(gridLayoutParams);
		iconGrid.setOrientation(LinearLayout.VERTICAL);
		AdPopupActivity.imageView = new ImageView(context);
		// 30 units is 60 dp square.
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(AdPopupActivity.mTwoDpToPx*30, AdPopupActivity.mTwoDpToPx*30);
		AdPopupActivity.imageView.setLayoutParams(imageLayoutParams);
		AdPopupActivity.imageView.setAdjustViewBounds(false);
		AdPopupActivity.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		AdPopupActivity.imageView.setPadding(5, 5, 5, 5);
		AdPopupActivity.textView=new TextView(context);
		AdPopupActivity.textView.setTextSize(8);
		// The label is capped at 5 ems on one line and ellipsized at the end.
		AdPopupActivity.textView.setMaxEms(5);
		AdPopupActivity.textView.setSingleLine(true);
	    AdPopupActivity.textView.setEllipsize(TextUtils.TruncateAt.END);
	    AdPopupActivity.textView.setTextColor(Color.BLACK);
	    AdPopupActivity.textView.setPadding(0, 8, 0, 0);
		iconGrid.addView(AdPopupActivity.imageView);
		iconGrid.addView(AdPopupActivity.textView);
		return iconGrid;
	} 

	IconGridAdapter(Context context, List ads) {
		this.context = context;
		this.ads = ads;
		imageCache = new ImageCache();
	}

	public int getCount() {
		return ads.size();
	}

	public AdInfo getAd(int position) {
		return (AdInfo) ads.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The position is captured in IconClickListener, so each icon knows its own list index.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View cv = createItemView();
		AdPopupActivity.imageView.setImageBitmap(getAd(position).getBannerBitmap());
		AdPopupActivity.textView.setText(getAd(position).apkName);
		AdPopupActivity.imageView.setOnClickListener(new IconClickListener(this, position));
		return cv;
	}

	public Object getItem(int position) {
		return getAd(position);
	}
}
