/*
 * Prints, step by step, what a host app sees from the banner, the popup and the app wall, and
 * where each click leads. It fails only when a waitFor times out.
 */
package com.lormevio.uxinbb.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The host app's part, against the ad server stand-in: mvn -q test -Dtest=Example
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void hostApp() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		BannerAdView banner = new BannerAdView(host);
		host.setContentView(banner);
		banner.create(host, "demo-key", "demo-secret");
		TestSupport.waitFor(() -> banner.container.getVisibility() == View.VISIBLE);
		System.out.println("banner shows ad " + banner.mNow.adId + " " + banner.mNow.adImageUrl);
		banner.mAdImage.performClick();
		System.out.println("  click opens " + shadowOf(host).getNextStartedActivity().getDataString());

		// The popup reads AdResponseHandler's latest ad, so it is built only once that ad is
		// non-null.
		TestSupport.waitFor(() -> AdResponseHandler.getLatestAd() != null);
		AdPopupActivity popup = Robolectric.buildActivity(AdPopupActivity.class).setup().get();
		System.out.println("popup shows ad " + popup.mNow.adId + " " + popup.mNow.adImageUrl);
		popup.mAdView.performClick();
		System.out.println("  click opens " + shadowOf(popup).getNextStartedActivity().getDataString());

		// The isShortCut extra makes the popup show the ad list as an app wall in iconGridView.
		Intent wall = new Intent(host, AdPopupActivity.class).putExtra("isShortCut", true);
		Robolectric.buildActivity(AdPopupActivity.class, wall).setup();
		TestSupport.waitFor(() -> AdPopupActivity.iconGridView != null && AdPopupActivity.iconGridView.getAdapter() != null);
		for (int i = 0; i < AdPopupActivity.adList.size(); i++) {
			AdInfo ad = (AdInfo) AdPopupActivity.adList.get(i);
			System.out.println("app wall shows ad " + ad.adId + " " + ad.apkName);
			AdPopupActivity.openClick(i, host);
			// getNextStartedActivity takes the intent off the queue, so a null here means this
			// click started no activity. The line below then reports it as a download.
			Intent started = shadowOf(host).getNextStartedActivity();
			System.out.println("  click " + (started != null ? "opens " + started.getDataString() : "downloads " + ad.linkUrl));
		}
	}
}
