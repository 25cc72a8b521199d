/*
 * Robolectric tests of the broadcasts around app ads: a finished DownloadManager download, a newly
 * installed package, and the action that resends stored failed posts. clickWallGame fetches the
 * configValueE list and clicks its first entry, an app ad. That starts a download and records its
 * id and target path in preferences.
 */
package com.lormevio.uxinbb.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		TestSupport.reset();
	}

	private AppAdInfo clickWallGame() throws Exception {
		List<AdInfo> ads = new ArrayList<>();
		// ads::addAll runs on the worker thread, so waitFor polls until the list is filled.
		AdRequester.getInstance(app).requestAds(ads::addAll, AdStrings.configValueE, null);
		TestSupport.waitFor(() -> !ads.isEmpty());
		AdPopupActivity.adList = ads;
		AdPopupActivity.openClick(0, app);
		return (AppAdInfo) ads.get(0);
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadCompleteCachesAndInstallsTheApk() throws Exception {
		AppAdInfo game = clickWallGame();
		JSONObject idPaths = new JSONObject(app.getSharedPreferences(AdHostStrings.hostValueB, 0)
				.getString(AdHostStrings.hostValueH, "{}"));
		// The only pending download id, with the path recorded for it.
		String id = idPaths.keys().next();
		File apk = new File(idPaths.getString(id));
		// Puts the file that DownloadManager would have written at the recorded path.
		Files.copy(Paths.get("stubs/data/game.apk"), apk.toPath());

		// An unknown download id such as 999 starts nothing and leaves the state at keyValueD, the
		// click state.
		send(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 999L));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(AdKeyStrings.keyValueD, AdUtils.findAd(app, game.packageName, AdStrings.configValueB).adState);

		// The matching id installs the APK from its download path, keeps a package-named copy
		// beside it and records keyValueA.
		send(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Long.parseLong(id)));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(apk.exists() && new File(apk.getParentFile(), "com.example.game.apk").exists());
		assertEquals(AdKeyStrings.keyValueA, AdUtils.findAd(app, game.packageName, AdStrings.configValueB).adState);

		// A later click installs from the package-named copy instead of downloading again.
		AdPopupActivity.openClick(0, app);
		assertEquals(Uri.fromFile(new File(apk.getParentFile(), "com.example.game.apk")),
				shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void packageAddedRecordsTheInstallAndStartsTheApp() throws Exception {
		AppAdInfo game = clickWallGame();
		// Records keyValueA, the downloaded state, before the install arrives.
		AdUtils.recordEvent(app, AdKeyStrings.keyValueA, game);
		PackageInfo info = new PackageInfo();
		info.packageName = game.packageName;
		// Registers the package as installed and gives it a launcher activity that the receiver
		// can start.
		shadowOf(app.getPackageManager()).installPackage(info);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = game.packageName;
		main.activityInfo.name = "com.example.game.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.packageName), main);
		// Drops the activity started by the click, so the next started activity is the receiver's.
		shadowOf(app).clearNextStartedActivities();

		// Robolectric registers the manifest's receivers with their actions only, so no data-bearing
		// intent matches them: hand PACKAGE_ADDED to the receiver that the manifest registered for it.
		BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED)).get(0);
		// The receiver records keyValueB, creates a file named after the package in the apk dir
		// and launches the game's main activity.
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.packageName)));
		assertEquals(AdKeyStrings.keyValueB, AdUtils.findAd(app, game.packageName, AdStrings.configValueB).adState);
		assertTrue(new File(AdUtils.getApkDir(app), game.packageName).exists());
		assertEquals("com.example.game.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Number of rows in the failed table.
	 */
	private long failedCount() {
		SQLiteDatabase db = new AdDbHelper(app).getReadableDatabase();
		long count = DatabaseUtils.queryNumEntries(db, "failed");
		db.close();
		return count;
	}

	@Test
	public void failedEventIsKeptAndResentOnRequest() throws Exception {
		AdRequester requester = AdRequester.getInstance(app);
		String server = requester.mServer;
		// Port 1 on localhost refuses the connection, so the post fails and is stored.
		requester.mServer = "http://localhost:1/";
		requester.sendEvent("{\"urlValueA\":1}", AdChecker.bannerType);
		TestSupport.waitFor(() -> failedCount() == 1);

		requester.mServer = server;
		// Restores the real server and broadcasts configValueQ, which resends stored posts; a
		// successful resend deletes the row.
		send(new Intent(AdStrings.configValueQ));
		TestSupport.waitFor(() -> failedCount() == 0);
	}
}
