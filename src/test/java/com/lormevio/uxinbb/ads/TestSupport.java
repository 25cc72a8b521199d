package com.lormevio.uxinbb.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

final class TestSupport {
	// Runs the main looper until done holds; the SDK's requests answer on its background thread.
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	// Each test is a new app in one JVM: finish the last one's requests and forget its state.
	static void reset() throws InterruptedException {
		if (AdRequester.sInstance != null) {
			AdRequester.sInstance.mExecutor.shutdown();
			AdRequester.sInstance.mExecutor.awaitTermination(20, TimeUnit.SECONDS);
		}
		AdRequester.sInstance = null;
		AdResponseHandler.sLatest = null;
		AdResponseHandler.setEnabled(false);
		AdChecker.sTurn = 0;
		AdPopupActivity.adList = null;
		AdPopupActivity.iconGridView = null;
	}
}
