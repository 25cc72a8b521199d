/*
 * A LinearLayout that shows one banner ad. create initialises AdSdk, builds the
 * image-plus-close-icon container once, hides it, and requests banner ads with BannerUrlCallback.
 * loadBannerAdImage picks an ad through AdChecker.chooseAd and uses the cached bitmap or downloads
 * one through ImageDownloadCallback. showBannerAd posts BannerShowRunnable to the main thread.
 * Image taps go to openClick, which requests the next ad, opens the current one and reports the
 * click; closeBanner removes the container.
 */
package com.lormevio.uxinbb.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class BannerAdView extends LinearLayout {
	/**
	 * Stays null until create runs.
	 */
	View container = null;
	ImageView mAdImage;
	AdInfo mNow;
	Handler mMainHandler;
	Context mContext;
	private int mPxUsingTwoDp;
	View.OnClickListener adClickListener = new BannerClickListener(this);
	View.OnClickListener adCloseListener = new BannerCloseListener(this);
	private AdListListener mGetAdListener = new BannerUrlCallback(this);

	public BannerAdView(Context context) {
		super(context);
		mContext = context;
	}

	public BannerAdView(Context context,AttributeSet set) {
		super(context,set);
		mContext = context;
	}



	public void create(Context context,String key,String secret) {   //创建广告
		try {
			mContext=context;
			AdSdk.init(context,key, secret);
			// Must be set before createBannerAdView, whose margins and icon size multiply it.
			mPxUsingTwoDp = (int) (2 * DeviceUtil.getDensity());
			mMainHandler = new Handler(Looper.getMainLooper());
			// Prevents a second container on repeated create calls. After closeBanner the field is
			// still set, so a later create does not add the view back.
			if (container == null) {
				container = createBannerAdView(context);//展示广告的视图
				addView(container);
			}
			// Hidden until an image is available to show.
			container.setVisibility(View.GONE);//一开始不显示
			AdRequester.getInstance(context).requestAds(mGetAdListener, AdChecker.bannerType, null);//发出请求
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	private View createBannerAdView(Context context) {//广告图片，右侧有关闭按钮供用户关闭广告
		Logger.debug("createBannerAdView");
		FrameLayout.LayoutParams adImageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		FrameLayout adimaglayout = new FrameLayout(context);
		// 10 units is 20 dp on both the left and the right.
		adImageParams.setMargins(mPxUsingTwoDp * 10, 0,mPxUsingTwoDp * 10, 0);

		adimaglayout.setLayoutParams(adImageParams);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mAdImage = new ImageView(context);
		mAdImage.setLayoutParams(fl);
		mAdImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mAdImage.setOnClickListener(adClickListener);
		CloseIconView closeIcon = new CloseIconView(context);//广告关闭的视图
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				mPxUsingTwoDp * 9, mPxUsingTwoDp * 9);
		// The close icon is 9 units (18 dp) square, vertically centred at the right edge, 2 units
		// in from it.
		params2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params2.rightMargin = mPxUsingTwoDp * 2;
		closeIcon.setLayoutParams(params2);
		closeIcon.setOnClickListener(adCloseListener);

		adimaglayout.addView(mAdImage);
		adimaglayout.addView(closeIcon);

		return adimaglayout;

	}

	final void closeBanner() {//移除关闭广告
		try {
			if (container != null)
				removeView(container);
		} catch (Exception e) {
			Logger.error(e.getMessage());
			Logger.error("closeBanner error : ", e);
		}
	}

	final void openClick() {
		try {
			// The next ad is requested before the current mNow is opened and reported.
			AdRequester.getInstance(mContext).requestAds(mGetAdListener, AdChecker.bannerType, null);
			if (!mNow.adType.equals(AdStrings.configValueV)) {
				AdUtils.openAd(mContext, mNow);
			} else {
				AdUtils.openUrl(mContext, mNow.linkUrl);
			}
			JSONObject events = new JSONObject();
			events.put(AdUrlStrings.urlValueJ, mNow.adType);
			events.put(AdUrlStrings.urlValueA, mNow.adId);
			events.put(AdUrlStrings.urlValueN, AdKeyStrings.keyValueD);
			AdRequester.getInstance(mContext).sendEvent(events.toString(),
					AdChecker.bannerType);
			AdUtils.recordEvent(mContext, AdKeyStrings.keyValueD, mNow);
		} catch (Exception e) {
			Logger.error("onClick error = ", e);
		}
	}

	/**
	 * A null choice leaves the banner as it was. A cached bitmap, keyed by image URL, is shown at
	 * once; otherwise the download callback takes over.
	 */
	final void loadBannerAdImage() {//加载备选的广告的图片  ，并判断有没有被下载，缓存中有的话就直接加载到
		Logger.debug("loadBannerAdImage");
		mNow = AdChecker.chooseAd();
		if (mNow != null) {
			Logger.debug("choose ad again");
			Logger.debug("mNow " + mNow.toString());
			ImageCache imageCache = new ImageCache();
			Bitmap bitmap = imageCache.getBitmap(mNow.adImageUrl);
			if (bitmap != null) {
				mAdImage.setImageBitmap(bitmap);
				showBannerAd();
				Logger.debug("使用缓存图片");
			} else {
				AdRequester.getInstance(mContext)
						.downloadImage(
								new ImageDownloadCallback(this, imageCache),
								mNow.adImageUrl);
			}
		}
	}

	final void showBannerAd() {//在主界面展示广告界面
		try {
			Logger.debug("展示广告");
			// Posting to the main looper lets this run from a background download callback.
			new Handler(Looper.getMainLooper()).post(new BannerShowRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void sendShowBannerEvent() {//发送广告展示事件到服务器
		try {
			JSONObject events = new JSONObject();
			events.put(AdUrlStrings.urlValueJ, mNow.adType);
			events.put(AdUrlStrings.urlValueA, mNow.adId);
			events.put(AdUrlStrings.urlValueN, AdKeyStrings.keyValueC);
			AdRequester.getInstance(mContext).sendEvent(events.toString(),
					AdChecker.bannerType);
			AdUtils.recordEvent(mContext, AdKeyStrings.keyValueC, mNow);
		} catch (Exception e) {
			Logger.error("sendShowBannerEvent error : ", e);
		}
	}

}
