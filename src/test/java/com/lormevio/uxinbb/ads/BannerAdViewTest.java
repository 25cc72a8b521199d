/*
 * Drives one banner through its whole cycle under Robolectric: it mounts a BannerAdView in an
 * activity, creates it with a key and secret, and runs the main looper until the first ad shows.
 * The first click on the image opens a browser and turns the banner to ad 2. The second click
 * starts a download. Clicking the container's second child then removes the banner's views.
 */
package com.lormevio.uxinbb.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
	@After
	public void tearDown() throws Exception {
		// Clearing the static requester, handler, turn and popup state keeps one test's ads and
		// requests from leaking into the next.
		TestSupport.reset();
	}

	@Test
	public void bannerShowsOpensTurnsAndCloses() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		BannerAdView banner = new BannerAdView(host);
		host.setContentView(banner);
		banner.create(host, "key", "secret");
		// waitFor idles the main looper up to 200 times, 50 ms apart (about 10 s), and then fails
		// with "timed out".
		TestSupport.waitFor(() -> banner.container.getVisibility() == View.VISIBLE);
		assertEquals(1, banner.mNow.adId);
		// assertSame needs the very same Bitmap object, so this passes only if a new ImageCache
		// hands back the bitmap the banner loaded.
		assertSame(new ImageCache().getBitmap(banner.mNow.adImageUrl),
				((BitmapDrawable) banner.mAdImage.getDrawable()).getBitmap());
		assertEquals(AdKeyStrings.keyValueC, banner.mNow.adState);

		banner.mAdImage.performClick();
		Intent browser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/sale", browser.getDataString());
		// Both the id and the state must match, so the next click acts on ad 2 once it is shown.
		TestSupport.waitFor(() -> banner.mNow.adId == 2 && AdKeyStrings.keyValueC.equals(banner.mNow.adState));

		banner.mAdImage.performClick();
		DownloadManager manager = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
		// The download id must already be stored here; with the "{}" default, keys().next()
		// throws.
		JSONObject idPaths = new JSONObject(host.getSharedPreferences(AdHostStrings.hostValueB, 0)
				.getString(AdHostStrings.hostValueH, "{}"));
		String id = idPaths.keys().next();
		assertTrue(idPaths.getString(id).endsWith("/apk/2.apk"));
		assertEquals(banner.mNow.linkUrl,
				shadowOf(shadowOf(manager).getRequest(Long.parseLong(id))).getUri().toString());

		((ViewGroup) banner.container).getChildAt(1).performClick();
		assertEquals(0, banner.getChildCount());
	}
}
