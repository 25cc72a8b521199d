/*
 * Robolectric tests of the popup activity's two modes, run with the ads served to the test build:
 * the single popup ad, and the app wall opened with the isShortCut extra. They check what is
 * shown, the daily show counter and the per-image value it writes, and clicks that open links.
 * They also check the delayed close and that a second wall keeps the stored list.
 */
package com.lormevio.uxinbb.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPopupActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		// Ad state lives in static fields that outlive a single test, so it is reset after each
		// one.
		TestSupport.reset();
	}

	@Test
	public void popupShowsOpensAndCloses() throws Exception {
		// init fetches the popup ad on the worker thread, so the test waits until the handler has
		// published it with its image.
		AdSdk.init(app, "key", "secret");
		TestSupport.waitFor(() -> AdResponseHandler.getLatestAd() != null);
		AdPopupActivity popup = Robolectric.buildActivity(AdPopupActivity.class).setup().get();
		assertFalse(popup.isFinishing());
		assertSame(AdResponseHandler.getLatestAd(), popup.mNow);
		assertNotNull(popup.mNow.imageBitmap);
		SharedPreferences sp = app.getSharedPreferences(AdHostStrings.hostValueB, 0);
		Calendar today = Calendar.getInstance();
		// The counter key joins hostValueG with the current year and day of year, so it counts
		// shows per day; one setup means one show.
		assertEquals(1, sp.getInt(AdHostStrings.hostValueG + today.get(Calendar.YEAR) + today.get(Calendar.DAY_OF_YEAR), 0));
		// A positive long is stored under the ad's image URL.
		assertTrue(sp.getLong(popup.mNow.adImageUrl, 0) > 0);

		// Clicking the ad view opens its link and finishes the popup at once.
		popup.mAdView.performClick();
		assertTrue(popup.isFinishing());
		assertEquals(popup.mNow.linkUrl, shadowOf(app).getNextStartedActivity().getDataString());

		AdPopupActivity again = Robolectric.buildActivity(AdPopupActivity.class).setup().get();
		// The first child of mAdView is a frame whose second child is the close control.
		ViewGroup frame = (ViewGroup) ((ViewGroup) again.mAdView).getChildAt(0);
		frame.getChildAt(1).performClick();
		// Closing is not immediate: the animation has to play, and the activity finishes only
		// after the main looper advances by one second.
		assertFalse(again.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(again.isFinishing());
	}

	@Test
	public void popupWithoutAdFinishesAtOnce() {
		// With no loaded ad, the popup finishes during setup.
		assertTrue(Robolectric.buildActivity(AdPopupActivity.class).setup().get().isFinishing());
	}

	@Test
	public void appWallShowsTheServedAdsAndKeepsThem() throws Exception {
		Intent intent = new Intent(app, AdPopupActivity.class).putExtra("isShortCut", true);
		AdPopupActivity wall = Robolectric.buildActivity(AdPopupActivity.class, intent).setup().get();
		// The wall's ads arrive on the worker thread, so the test waits until the grid has an
		// adapter.
		TestSupport.waitFor(() -> AdPopupActivity.iconGridView != null && AdPopupActivity.iconGridView.getAdapter() != null);
		GridView grid = AdPopupActivity.iconGridView;
		List<AdInfo> ads = AdPopupActivity.adList;
		assertEquals(2, grid.getAdapter().getCount());
		for (int i = 0; i < ads.size(); i++) {
			ViewGroup icon = (ViewGroup) grid.getAdapter().getView(i, null, grid);
			// Each cell's first child shows the ad's bitmap and its second child the apkName, and
			// showing the wall recorded keyValueC for every ad.
			assertSame(ads.get(i).imageBitmap, ((android.graphics.drawable.BitmapDrawable) ((ImageView) icon.getChildAt(0)).getDrawable()).getBitmap());
			assertEquals(ads.get(i).apkName, ((TextView) icon.getChildAt(1)).getText().toString());
			assertEquals(AdKeyStrings.keyValueC, ads.get(i).adState);
		}
		((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(0).performClick();
		// Clicking an icon opens that ad's link and records keyValueD for it.
		assertEquals(ads.get(1).linkUrl, shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals(AdKeyStrings.keyValueD, ads.get(1).adState);
		wall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(wall.isFinishing());

		// A second wall launch. The test idles the main looper, then waits on an empty executor
		// task so any request job has finished. adList must still be the same list object, and the
		// new grid shows two ads again.
		Robolectric.buildActivity(AdPopupActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AdRequester.getInstance(app).mExecutor.submit(() -> { }).get();
		assertSame(ads, AdPopupActivity.adList);
		assertTrue(AdPopupActivity.iconGridView != grid && AdPopupActivity.iconGridView.getAdapter().getCount() == 2);
	}
}
