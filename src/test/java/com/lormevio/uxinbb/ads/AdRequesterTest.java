/*
 * Robolectric tests of how AdRequester parses served ad lists and of AdUtils' per-ad state table.
 */
package com.lormevio.uxinbb.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void requestReturnsTheAdsOfTheTypeAsTheirClasses() throws Exception {
		List<AdInfo> ads = new ArrayList<>();
		AdRequester.getInstance(app).requestAds(ads::addAll, AdStrings.configValueE, null);
		TestSupport.waitFor(() -> !ads.isEmpty());
		// configValueE serves two ads in this order: an app ad for com.example.game, then a link
		// ad.
		assertEquals(2, ads.size());
		AppAdInfo game = (AppAdInfo) ads.get(0);
		assertEquals("com.example.game", game.packageName);
		// fromJson copies adId into advertId for app ads and linkUrl into link for link ads, and
		// stamps the request type as publishType.
		assertEquals(game.adId, game.advertId);
		LinkAdInfo news = (LinkAdInfo) ads.get(1);
		assertEquals(news.linkUrl, news.link);
		assertEquals(AdStrings.configValueE, news.publishType);

		List<AdInfo> one = new ArrayList<>();
		// A count of "1" limits the banner request to one ad, which here is a link ad.
		AdRequester.getInstance(app).requestAds(one::addAll, AdChecker.bannerType, "1");
		TestSupport.waitFor(() -> !one.isEmpty());
		assertEquals(1, one.size());
		assertTrue(one.get(0) instanceof LinkAdInfo);
	}

	@Test
	public void findAdReturnsTheLastRecordedEvent() {
		AppAdInfo ad = new AppAdInfo();
		ad.adId = 7;
		ad.adType = AdStrings.configValueB;
		ad.publishType = AdChecker.bannerType;
		ad.packageName = "com.example.game";
		// With no rows for this package, findAd returns null.
		assertNull(AdUtils.findAd(app, "com.example.game", AdStrings.configValueB));
		// Two events for the same adId replace a single row, so findAd sees the second state; a
		// query with a different ad type finds nothing.
		AdUtils.recordEvent(app, AdKeyStrings.keyValueD, ad);
		AdUtils.recordEvent(app, AdKeyStrings.keyValueA, ad);
		AppAdInfo found = AdUtils.findAd(app, "com.example.game", AdStrings.configValueB);
		assertEquals(7, found.adId);
		assertEquals(AdChecker.bannerType, found.publishType);
		assertEquals(AdKeyStrings.keyValueA, found.getAdState());
		assertNull(AdUtils.findAd(app, "com.example.game", AdStrings.configValueV));
	}
}
