/*
 * Talks to the ad server whose base URL comes from the app manifest's ad_server meta-data. Every
 * network job runs on one shared single-thread executor: fetching ad lists, posting events,
 * resending failed posts and downloading images. Jobs therefore run one at a time in submit order,
 * and results reach callers on that worker thread, not the main thread. A post that fails is
 * stored in the failed table of ads.db. resendFailed can later retry it and delete the row on
 * success. One instance per process, built from the application context.
 */
package com.lormevio.uxinbb.ads;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdRequester {
	static AdRequester sInstance;
	/**
	 * Tests submit an empty task and wait on it to know that all earlier jobs have finished.
	 */
	final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Context mContext;
	String mServer;

	private AdRequester(Context context) {
		mContext = context;
		try {
			// The manifest must declare meta-data; with no meta-data bundle at all, metaData is
			// null and this line throws NullPointerException.
			mServer = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("ad_server");
		} catch (PackageManager.NameNotFoundException e) {
			// Converts the checked lookup failure so that getInstance does not have to declare it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. Keeping the application
	 * context means no activity is held for the life of the process.
	 */
	static synchronized AdRequester getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AdRequester(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Builds a path such as ads?type=banner&count=1, or ads?type=X when count is null, and fetches
	 * a JSON array on the worker thread. It hands listener a list of AdInfo, each tagged with type
	 * as its publishType. Any failure, including bad JSON, is only logged, and the listener is
	 * then not called.
	 */
	void requestAds(final OverEventListener listener, final String type, String count) {
		final String path = "ads?type=" + type + (count == null ? "" : "&count=" + count);
		mExecutor.execute(() -> {
			try {
				HttpURLConnection conn = open(path);
				JSONArray array = new JSONArray(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
				List<AdInfo> ads = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					ads.add(AdInfo.fromJson(array.getJSONObject(i), type));
				}
				// Runs on the executor thread; listeners that touch views must post to a
				// main-thread Handler themselves.
				listener.onOver(ads);
			} catch (Exception e) {
				Logger.error("requestAds " + type + " error = ", e);
			}
		});
	}

	/**
	 * Posts content to event?type=...; the content is stored for a retry if the post fails.
	 */
	void sendEvent(String content, String type) {
		post("event?type=" + type, content);
	}

	/**
	 * Returns at once and posts on the worker. A non-200 response or an IOException makes it store
	 * the (url, content) pair.
	 */
	void post(final String url, final String content) {//失败的请求存入failed表，等待重发
		mExecutor.execute(() -> {
			if (!postNow(url, content)) {
				ContentValues values = new ContentValues();
				values.put("url", url);
				values.put("content", content);
				// A new helper is opened per job. The row keeps the relative url, so a resend goes
				// to whatever mServer holds at that time.
				SQLiteDatabase db = new AdDbHelper(mContext).getWritableDatabase();
				db.insert("failed", null, values);
				db.close();
			}
		});
	}

	/**
	 * Retries one stored post. Only on a 200 response does it delete rows, and then it deletes
	 * every failed row with the same url and content, so one success also clears duplicates of
	 * that post.
	 */
	void resendFailed(final String url, final String content) {
		mExecutor.execute(() -> {
			if (postNow(url, content)) {
				SQLiteDatabase db = new AdDbHelper(mContext).getWritableDatabase();
				db.delete("failed", "url = ? AND content = ?", new String[]{url, content});
				db.close();
			}
		});
	}

	/**
	 * Sends a download event for ad under the keys urlValueJ (type), urlValueA (id) and urlValueN
	 * (keyValueA). It then records keyValueA as the ad's local state.
	 */
	void reportDownload(File file, AdInfo ad, String type) throws JSONException {
		JSONObject events = new JSONObject();
		events.put(AdUrlStrings.urlValueJ, ad.adType);
		events.put(AdUrlStrings.urlValueA, ad.adId);
		events.put(AdUrlStrings.urlValueN, AdKeyStrings.keyValueA);
		sendEvent(events.toString(), type);
		AdUtils.recordEvent(mContext, AdKeyStrings.keyValueA, ad);
	}

	/**
	 * Fetches the image on the worker thread and hands it to callback there; a failed download is
	 * logged and the callback does not run.
	 */
	void downloadImage(final ImageDownloadCallback callback, final String url) {
		mExecutor.execute(() -> {
			try {
				callback.onDownloaded(url, fetchBitmap(url));
			} catch (IOException e) {
				Logger.error("downloadImage error = ", e);
			}
		});
	}

	/**
	 * Blocking download used by both the worker thread and ImageCache. BitmapFactory returns null
	 * for data it cannot decode, and that null is turned into an IOException so callers see a
	 * single failure type.
	 */
	static Bitmap fetchBitmap(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("not an image: " + url);
			}
			return bitmap;
		}
	}

	/**
	 * Adds the key and secret from AdSdk.init to every request, so init must run before any
	 * request; for example ads?type=banner&count=1 becomes ...&key=K&secret=S. The connect timeout
	 * is 5 s and the read timeout 10 s.
	 */
	private HttpURLConnection open(String path) throws IOException {
		Uri uri = Uri.parse(mServer + path).buildUpon()
				.appendQueryParameter("key", AdSdk.key)
				.appendQueryParameter("secret", AdSdk.secret).build();
		HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn;
	}

	/**
	 * Synchronous POST that returns true only for HTTP 200, so any other code, such as 201, counts
	 * as a failure and gets stored.
	 */
	private boolean postNow(String path, String content) {
		try {
			HttpURLConnection conn = open(path);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.getOutputStream().write(content.getBytes(StandardCharsets.UTF_8));
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Logger.error("post " + path + " error = ", e);
			return false;
		}
	}
}
