/*
 * Shows one advertisement in one of two modes, chosen by the "isShortCut" intent extra. In the
 * default mode each onResume takes the latest ad from AdResponseHandler, builds a rounded image
 * card with a close button, and records in shared preferences a per-day show count and the image's
 * show time. Taps on the card go to openClick, and close taps go to closeListener. In shortcut
 * mode onResume either requests an ad list through AdRequester or posts ShowAdRunnable;
 * InitShortCut then builds a title-and-grid layout and sends one show event per ad. The static
 * view fields, adList and mTwoDpToPx are shared with IconGridAdapter and ShortCutRunnable, and
 * onDestroy clears only the three view fields.
 */
package com.lormevio.uxinbb.ads;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AdPopupActivity extends Activity {
	Context mContext;
	AdInfo mNow;
	View mAdView;
	private SharedPreferences mSP;
	/**
	 * Both listeners and mRequestListOverEvent keep a reference to this activity, so their
	 * callbacks can reach its package-private methods.
	 */
	private View.OnClickListener clickListener = new ActivityClickListener(this);
	private View.OnClickListener closeListener = new ActivityCloseListener(this);
	private Boolean isShortCut;
	private OverEventListener mRequestListOverEvent = new ShortCutRequestListener(this);
	/**
	 * These statics outlive any single activity instance; InitShortCut reads adList.size(), so
	 * adList must be assigned before it runs.
	 */
	static GridView iconGridView;
	static ImageView imageView;
	static TextView textView;
	static List adList;
	/**
	 * Pixel count of 2 dp; layouts multiply it, so mTwoDpToPx * 165 is 330 dp, which at density
	 * 3.0 gives 6 * 165 = 990 px.
	 */
	static int mTwoDpToPx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// A missing extra gives false, so a plain launch uses the default single-ad mode.
		isShortCut=getIntent().getBooleanExtra("isShortCut", false);
		mTwoDpToPx = (int) (2 * DeviceUtil.getDensity());
	}

	/**
	 * Runs from onResume, so every resume re-reads the latest ad, replaces the content view and
	 * adds one more show to today's count. With no ad or no bitmap the activity finishes and
	 * nothing is drawn.
	 */
	private void InitBeforeVisible() {
		// mSP has to be assigned here, because showTimePlusOne and recordImageShowTime both write
		// to it.
		mSP = getApplicationContext().getSharedPreferences(AdHostStrings.hostValueB, Context.MODE_PRIVATE);
		mTwoDpToPx = (int) (2 * DeviceUtil.getDensity());
		mNow = AdResponseHandler.getLatestAd();
		if (mNow == null || mNow.imageBitmap == null) {
			Logger.debug("mNow = null");
			finish();
		} else {
			mAdView = createView(this, mNow.imageBitmap);
			setContentView(mAdView);
			showTimePlusOne();
			recordImageShowTime(mNow.adImageUrl);
			Logger.debug("InitBeforeVisible");
		}
	}

	/**
	 * Called from ShortCutRunnable. An empty list leaves no content view set and sends no events;
	 * otherwise one show event goes out per list index.
	 */
	final void InitShortCut() {
		if (adList.size() > 0) {
			setContentView(initView());
			for (int i = 0; i < adList.size(); i++) {
				sendShowAdEvent(i);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called and every key returns false. Back closes the activity
		// only in shortcut mode.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.debug("onclick back");
			if (isShortCut) {
				finish();
			}
		}
		return false;
	}

	/**
	 * Builds a transparent full-screen column centring a 165 x 123 unit frame. The frame holds a
	 * 160 x 121 white rounded panel with 2-unit padding, which in turn holds the image with its
	 * corners rounded by 19. An 11 x 11 unit close button is pinned top-left. Taps on the
	 * background and on the image both go to clickListener.
	 */
	private View createView(Context context, Bitmap bitmap) {
		LinearLayout mainlayout = new LinearLayout(context);
		mainlayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mainlayout.setGravity(Gravity.CENTER);
		mainlayout.setOrientation(LinearLayout.VERTICAL);
		mainlayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mainlayout.setOnClickListener(clickListener);
		FrameLayout container = new FrameLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(mTwoDpToPx * 165, mTwoDpToPx * 123));
		LinearLayout bglayout = new LinearLayout(context);
		FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
				mTwoDpToPx * 160, mTwoDpToPx * 121);
		bgParams.gravity = Gravity.CENTER;
		bglayout.setLayoutParams(bgParams);
		bglayout.setPadding(mTwoDpToPx * 2, mTwoDpToPx * 2, mTwoDpToPx * 2, mTwoDpToPx * 2);
		bglayout.setBackgroundColor(Color.WHITE);
		RoundCornerDrawable roundedBg = new RoundCornerDrawable(Color.parseColor("#ffffff"),Color.parseColor("#ffffff"));
		roundedBg.setTopLeftRadius(30);
		roundedBg.setTopRightRadius(30);
		roundedBg.setBottomRightRadius(30);
		roundedBg.setBottomLeftRadius(30);
		roundedBg.setAlpha(98);
		bglayout.setBackgroundDrawable(roundedBg);
		ImageView adimage = new ImageView(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bgParams.gravity = Gravity.CENTER;
		adimage.setLayoutParams(params);
		adimage.setAdjustViewBounds(true);
		adimage.setScaleType(ImageView.ScaleType.FIT_XY);
		adimage.setImageBitmap(AdUtils.roundCorners(bitmap, 19));
		adimage.setOnClickListener(clickListener);
		OvalTextView button = new OvalTextView(context, false);// 按钮
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(mTwoDpToPx * 11, mTwoDpToPx * 11);
		buttonParams.gravity = Gravity.TOP | Gravity.LEFT;
		button.setLayoutParams(buttonParams);
		button.setGravity(Gravity.CENTER);
		button.setText("×");
		button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		button.setTextColor(Color.WHITE);
		// View.setAlpha exists only from Honeycomb on, so on older devices the button stays
		// opaque.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			button.setAlpha(0.6f);
		}
		button.setOnClickListener(closeListener);
		bglayout.addView(adimage);
		container.addView(bglayout);
		container.addView(button);
		mainlayout.addView(container);

		return mainlayout;

	}

	/**
	 * Adds package and advert_id only for AppAdInfo, and link only for LinkAdInfo. The event is
	 * sent as clickRequestType, and any exception, including a null mNow, is only logged.
	 */
	private void sendCloseAdEvent() {
		try {
			JSONObject events = new JSONObject();
			events.put("advert_type", mNow.adType);
			events.put("image_url", mNow.adImageUrl);
			if (mNow instanceof AppAdInfo) {
				events.put("package", ((AppAdInfo) mNow).packageName);
				events.put("advert_id", ((AppAdInfo) mNow).advertId);
			}
			if (mNow instanceof LinkAdInfo) {
				events.put("link", ((LinkAdInfo) mNow).link);
			}
			AdRequester.getInstance(this).sendEvent(events.toString(), AdRequestTypes.clickRequestType);
		} catch (Exception e) {
			Logger.error("sendCloseAdEvent error = ", e);
		}
	}

	/**
	 * The key joins year and day-of-year with no separator, so each new day starts a fresh key
	 * whose count goes from the default 0 to 1.
	 */
	private void showTimePlusOne() {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		int year = calendar.get(Calendar.YEAR);
		String dayTime = AdHostStrings.hostValueG + String.valueOf(year) + day;
		int time = mSP.getInt(dayTime, 0);
		mSP.edit().putInt(dayTime, ++time).apply();
	}

	/**
	 * The image URL itself is the key, and the value is epoch milliseconds, so a repeat showing
	 * overwrites the earlier time.
	 */
	private void recordImageShowTime(String adImageUrl) {
		mSP.edit().putLong(adImageUrl, System.currentTimeMillis()).apply();
	}

	/**
	 * Keeps one JSON object of adId to last-click millis under a single key, with "{}" when
	 * absent. A repeat click overwrites that ad's entry, and stored text that fails to parse is
	 * logged with nothing written.
	 */
	private void recordThisClickTime() {
		try {
			String s = mSP.getString(AdHostStrings.hostValueI, "{}");
			JSONObject all = new JSONObject(s);
			all.put(String.valueOf(mNow.adId), System.currentTimeMillis());
			mSP.edit().putString(AdHostStrings.hostValueI, all.toString()).apply();
		} catch (Exception e) {
			Logger.error("recordThisClickTime error = ", e);
		}
	}

	/**
	 * Below Honeycomb it closes at once through disappear. Otherwise it shrinks the view to zero
	 * on both axes over 500 ms and leaves the rest to CloseAnimationListener.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void makeViewCloseAnimation(final View closeview) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			disappear();
		} else {
			ObjectAnimator animationX = ObjectAnimator.ofFloat(closeview, "scaleX", 1.0f, 0.0f);
			ObjectAnimator animationY = ObjectAnimator.ofFloat(closeview, "scaleY", 1.0f, 0.0f);
			AnimatorSet s = new AnimatorSet();
			s.setDuration(500);
			s.playTogether(animationX, animationY);
			s.addListener(new CloseAnimationListener(this));
			s.start();
		}
	}

	/**
	 * The close event is sent before finish, so it still reads mNow from this instance.
	 */
	public void disappear() {
		try {
			sendCloseAdEvent();
			finish();
		} catch (Exception e) {
			Logger.error("disappear error = ", e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Logger.debug("landscape");
		} else {
			Logger.debug("portrait");
		}
	}

	/**
	 * finish only schedules teardown, so the calls after it still run. configValueV ads open
	 * linkUrl and store the click time; other types go to AdUtils.openAd. Both paths then send a
	 * keyValueD event and record it locally.
	 */
	final void openClick() {
		try {
			finish();
			if (!mNow.adType.equals(AdStrings.configValueV)) {
				AdUtils.openAd(this, mNow);
			} else {
				AdUtils.openUrl(this, mNow.linkUrl);
				recordThisClickTime();
			}
			JSONObject events = new JSONObject();
			events.put(AdUrlStrings.urlValueJ, mNow.adType);
			events.put(AdUrlStrings.urlValueA, mNow.adId);
			events.put(AdUrlStrings.urlValueN, AdKeyStrings.keyValueD);
			AdRequester.getInstance(this).sendEvent(events.toString(), AdRequestTypes.clickRequestType);
			AdUtils.recordEvent(this, AdKeyStrings.keyValueD, mNow);
		} catch (Exception e) {
			Logger.error("onClick error = ", e);
		}
	}

	/**
	 * In shortcut mode mSP is switched to the "shortcut" preferences. The ad list is requested
	 * when is_shortcut is true (true if never stored) or when adList is still null; otherwise the
	 * kept list is shown through ShowAdRunnable.
	 */
	@Override
	protected void onResume() {
		if (isShortCut) {
			mSP = mContext.getSharedPreferences("shortcut", Context.MODE_APPEND);
			if (mSP.getBoolean("is_shortcut", true) || adList == null) {
				AdRequester.getInstance(mContext).requestAds(mRequestListOverEvent, AdStrings.configValueE, "9");
			} else {
				new Handler(Looper.getMainLooper()).post(new ShowAdRunnable(this));
			}
		} else {
			InitBeforeVisible();
			// The handler is enabled only in the default mode, while onPause disables it in both
			// modes.
			AdResponseHandler.setEnabled(true);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		AdResponseHandler.setEnabled(false);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Clearing the static views stops them from holding this finished activity. adList is
		// kept, so a later shortcut resume can skip the request when is_shortcut is false.
		iconGridView = null;
		imageView = null;
		textView = null;
		super.onDestroy();
	}

	/**
	 * Builds a 135-unit-wide column with a title 60 units from the top and a 3-column grid. The
	 * grid is stored in iconGridView, where ShortCutRunnable attaches the adapter.
	 */
	protected View initView() {
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Params.gravity = Gravity.CENTER;
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(Params);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mTwoDpToPx * 135, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		LinearLayout iconLayout = new LinearLayout(this);
		iconLayout.setLayoutParams(layoutParams);
		iconLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTitleParams.topMargin = mTwoDpToPx * 60;
		mTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
		TextView mTitle = new TextView(this);
		mTitle.setPadding(20, 20, 20, 20);
		mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		mTitle.setTextSize(18);
		mTitle.setText("精彩应用");
		mTitle.setBackgroundColor(Color.parseColor("#4f4f4f"));
		iconGridView = new GridView(this);
		iconGridView.setNumColumns(3);
		iconGridView.setPadding(mTwoDpToPx * 8, 0, 0, 0);
		iconGridView.setBackgroundColor(Color.parseColor("#d0d0d0"));
		iconLayout.addView(mTitle, mTitleParams);
		iconLayout.addView(iconGridView);
		mainLayout.addView(iconLayout);
		return mainLayout;
	}

	/**
	 * Unlike the instance openClick, it neither finishes nor stores a click time. It reads the ad
	 * from adList by index and sends with configValueE instead of clickRequestType.
	 */
	static void openClick(int i, Context context) {
		try {
			if (!((AdInfo) adList.get(i)).adType.equals(AdStrings.configValueV)) {
				AdUtils.openAd(context, (AdInfo) adList.get(i));
			} else {
				AdUtils.openUrl(context, ((AdInfo) adList.get(i)).linkUrl);
			}
			JSONObject events = new JSONObject();
			events.put(AdUrlStrings.urlValueJ, ((AdInfo) adList.get(i)).adType);
			events.put(AdUrlStrings.urlValueA, ((AdInfo) adList.get(i)).adId);
			events.put(AdUrlStrings.urlValueN, AdKeyStrings.keyValueD);
			AdRequester.getInstance(context).sendEvent(events.toString(),
					AdStrings.configValueE);
			AdUtils.recordEvent(context, AdKeyStrings.keyValueD,
					(AdInfo) adList.get(i));
		} catch (Exception e) {
			Logger.error("onClick error = ", e);
		}
	}
	/**
	 * Marks the event with keyValueC and sends it as configValueE. A bad index or cast is caught
	 * and logged.
	 */
	private void sendShowAdEvent(int index) {
		try {
			JSONObject events = new JSONObject();
			events.put(AdUrlStrings.urlValueJ, ((AdInfo) adList.get(index)).adType);
			events.put(AdUrlStrings.urlValueA, ((AdInfo) adList.get(index)).adId);
			Logger.debug("ADVERT_ID " + ((AdInfo) adList.get(index)).adId);
			events.put(AdUrlStrings.urlValueN, AdKeyStrings.keyValueC);
			AdRequester.getInstance(this).sendEvent(events.toString(), AdStrings.configValueE);
			AdUtils.recordEvent(this, AdKeyStrings.keyValueC,(AdInfo) adList.get(index));
		} catch (Exception e) {
			Logger.error("sendShowAdEvent error = ", e);
		}
	}
}
