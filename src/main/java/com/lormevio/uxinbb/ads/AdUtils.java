/*
 * Local helpers around ads. They store each ad's latest state in the ads table, look up an app ad
 * by package and open links. For app ads they handle APKs: installing from a per-package cache in
 * the app's files dir, or downloading through DownloadManager while remembering each download id's
 * target path in shared preferences. They also round a bitmap's corners.
 */
package com.lormevio.uxinbb.ads;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONException;
import org.json.JSONObject;

class AdUtils {
	/**
	 * Also sets ad.adState in memory. Because adId is UNIQUE, CONFLICT_REPLACE deletes the old row
	 * and inserts a new one with a higher rowid, which is how findAd picks the latest. Link ads
	 * store a null packageName.
	 */
	static void recordEvent(Context context, String event, AdInfo ad) {//每个广告一行，记录它的最新状态
		ad.adState = event;
		ContentValues values = new ContentValues();
		values.put("adId", ad.adId);
		values.put("adType", ad.adType);
		values.put("publishType", ad.publishType);
		values.put("adState", event);
		if (ad instanceof AppAdInfo) {
			values.put("packageName", ((AppAdInfo) ad).packageName);
		}
		SQLiteDatabase db = new AdDbHelper(context).getWritableDatabase();
		db.insertWithOnConflict("ads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	/**
	 * Returns the most recently written row for the package and ad type, or null when there is
	 * none; "rowid DESC" with limit "1" picks that row. The result is an AppAdInfo with adId and
	 * advertId both set, while the image and link fields stay null.
	 */
	static AppAdInfo findAd(Context context, String packageName, String adType) {
		SQLiteDatabase db = new AdDbHelper(context).getReadableDatabase();
		Cursor cursor = db.query("ads", new String[]{"adId", "publishType", "adState"},
				"packageName = ? AND adType = ?", new String[]{packageName, adType}, null, null, "rowid DESC", "1");
		AppAdInfo ad = null;
		if (cursor.moveToFirst()) {
			ad = new AppAdInfo();
			ad.advertId = ad.adId = cursor.getInt(0);
			ad.publishType = cursor.getString(1);
			ad.adState = cursor.getString(2);
			ad.packageName = packageName;
			ad.adType = adType;
		}
		cursor.close();
		db.close();
		return ad;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-activity context such as the
	 * application or a receiver.
	 */
	static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * ad must be an AppAdInfo or the cast throws ClassCastException. The cached copy is named
	 * after the package, such as com.example.game.apk, while a new download goes to adId.apk, such
	 * as 7.apk.
	 */
	static void openAd(Context context, AdInfo ad) throws JSONException {//已缓存的apk直接安装，否则下载
		File apkDir = getApkDir(context);
		File cached = new File(apkDir, ((AppAdInfo) ad).packageName + ".apk");
		if (cached.exists()) {
			installApk(context, cached);
			return;
		}
		File file = new File(apkDir, ad.adId + ".apk");
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// The id returned by enqueue is the key under which the target path is remembered.
		long id = manager.enqueue(new DownloadManager.Request(Uri.parse(ad.linkUrl)).setDestinationUri(Uri.fromFile(file)));
		SharedPreferences prefs = context.getSharedPreferences(AdHostStrings.hostValueB, Context.MODE_PRIVATE);
		// The preferences hold one JSON object mapping each download id to its path, such as
		// {"12": ".../apk/7.apk"}. Reading, adding and writing it back keeps earlier pending
		// downloads listed.
		JSONObject idPaths = new JSONObject(prefs.getString(AdHostStrings.hostValueH, "{}"));
		idPaths.put(String.valueOf(id), file.getAbsolutePath());
		prefs.edit().putString(AdHostStrings.hostValueH, idPaths.toString()).apply();
	}

	/**
	 * Creates files/apk on demand; mkdirs also returns false when the directory already exists.
	 */
	static File getApkDir(Context context) {
		File apkDir = new File(context.getFilesDir(), "apk");
		apkDir.mkdirs();
		return apkDir;
	}

	/**
	 * Copies the downloaded file beside itself under the package name, replacing any older copy,
	 * so that openAd finds it next time; the adId-named file stays in place.
	 */
	static void cacheApk(File file, AdInfo ad) throws IOException {
		File cached = new File(file.getParentFile(), ((AppAdInfo) ad).packageName + ".apk");
		Files.copy(file.toPath(), cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Draws a filled rounded rectangle, then draws the bitmap with SRC_IN so that only pixels
	 * inside that shape keep the image and the corners stay transparent. Returns a new ARGB_8888
	 * bitmap of the same size and leaves the input unchanged.
	 */
	static Bitmap roundCorners(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
