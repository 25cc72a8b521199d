/*
 * Handles three broadcasts: package installed, the action named by AdStrings.configValueQ, and
 * download complete. For a newly installed package whose ad is in keyValueA state, it reports the
 * install, records it, drops a marker file named after the package, and launches the app. The
 * custom action replays every row of the "failed" table through AdRequester.resendFailed. On
 * download completion it maps the download id to a file path through a JSON object in shared
 * preferences and reads the APK's package name. When the matching ad is in keyValueD state it
 * caches the APK, reports the download, starts installation and reports completion.
 */
package com.lormevio.uxinbb.ads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class AdReceiver extends BroadcastReceiver {
	private Context context;
	private SharedPreferences prefs;

	@Override
	public void onReceive(Context context, final Intent intent) {
		try {
			this.context = context;
			prefs = context.getSharedPreferences(AdHostStrings.hostValueB, Context.MODE_PRIVATE);
			String action = intent.getAction();
			Logger.debug("onReceive : action = " + action);
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				onPackageAdd(intent, context);
			}
			if (AdStrings.configValueQ.equals(action)) {
				onUpload(context);
			}
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {//"android.intent.action.DOWNLOAD_COMPLETE"   广播
				// DownloadManager exists only from Gingerbread on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					onDownloadOver(context, intent); //下来完成
				}
			}
		} catch (Exception e) {
			Logger.error("onReceive error ", e);
		}
	}

	/**
	 * The package name is the scheme-specific part of the data URI, so "package:x.y" gives "x.y".
	 * The lookup is repeated when the first result is null, has adId 0, or is not in keyValueA
	 * state. Events go out only when the final result is in keyValueA state.
	 */
	private void onPackageAdd(Intent intent, Context context) {
		try {
			Uri uri = intent.getData();
			String packageName = uri.getSchemeSpecificPart();
			AdInfo app = AdUtils.findAd(context, packageName,AdStrings.configValueB);
			if (app==null||app.adId==0) {
				app = AdUtils.findAd(context, packageName,AdStrings.configValueB);
			}
			if (app!=null&&app.adId!=0) {      //将安装事件上报服务器
				if (!app.getAdState().equals(AdKeyStrings.keyValueA)) {
					app = AdUtils.findAd(context, packageName,AdStrings.configValueB);

				}
				if (app.getAdState().equals(AdKeyStrings.keyValueA)) {
					Logger.debug("onPackageAdd apk " + app.toString());

					JSONObject events = new JSONObject();
					events.put(AdUrlStrings.urlValueJ, app.adType);
					events.put(AdUrlStrings.urlValueA, app.adId);
					events.put(AdUrlStrings.urlValueN, AdKeyStrings.keyValueB);

					// The ad's own publishType is passed as the request type.
					AdRequester.getInstance(this.context).sendEvent(events.toString(), app.publishType);
					AdUtils.recordEvent(this.context, AdKeyStrings.keyValueB, app);
					over(context, packageName);

					// Only packages that declare a launcher activity are started.
					Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
					if (launch != null) {
						context.startActivity(launch);
					}
					// reportInstalled
					ReportUtils.reportInstalled(context, app.adId);
				}
			}
		} catch (Exception e) {
			Logger.error("onReceive package add exception = ", e);
		}
	}

	/**
	 * An existing marker is left as it is; an IOException is only logged.
	 */
	private void over(Context context, String packageName) {
	//在apk目录下建立一个以包名命名的空文件
		try {
			File apkDir = AdUtils.getApkDir(context);//获取目录的路径
			File providerFile = new File(apkDir.getAbsolutePath() + "/"
					+ packageName);
			if (!providerFile.exists()) {
				providerFile.createNewFile();//创建一个空文件
			}
		} catch (IOException e) {
			Logger.error("over error = ", e);
		}
	}

	/**
	 * Reads the url and content columns of every row and hands each pair to resendFailed. The
	 * cursor and database are closed only when the loop finishes without throwing.
	 */
	private void onUpload(Context context) {
		try {
			SQLiteDatabase mSQLiteDatabase = new AdDbHelper(context).getReadableDatabase();
			Cursor mcursor = mSQLiteDatabase.query("failed", null,
					null, null, null, null, null, null);
			Logger.debug(" GOT " + mcursor.getCount() + " failed requests !");
			while (mcursor.moveToNext()) {
				int idColumn = mcursor
						.getColumnIndex("url");
				int contentColumn = mcursor
						.getColumnIndex("content");
				String url = mcursor.getString(idColumn);
				String content = mcursor.getString(contentColumn);
				AdRequester.getInstance(context).resendFailed(url, content);

			}
			mcursor.close();
			mSQLiteDatabase.close();
		} catch (Exception e) {
			Logger.error("onUpload error = ", e);
		}
	}

	private  void onDownloadOver(Context context, Intent intent) {
		try {
			Logger.debug("onDownloadOver");
			//取出下载完成的任务id
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Logger.debug("get id from Extra = " + downloadId);
			SharedPreferences prefs = context.getSharedPreferences(AdHostStrings.hostValueB, Context.MODE_PRIVATE);
			String idPath = prefs.getString(AdHostStrings.hostValueH, "{}");
			JSONObject idPaths = new JSONObject(idPath);
			// JSONObject.getString throws when the id has no entry, so downloads not in the map
			// end in the catch and are ignored.
			String path = idPaths.getString(String.valueOf(downloadId));//判断是否被添加到下载队列
			Logger.debug("onDownloadOver 1");
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				Logger.debug("onDownloadOver 2");
				// File.length returns 0 for a missing file too, so both empty and absent files
				// stop here.
				if (file.length() != 0L) {
					Logger.debug("onDownloadOver 3");
					if(file.exists()) {
						// getPackageArchiveInfo returns null when the file cannot be parsed as an
						// APK.
						PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(),PackageManager.GET_ACTIVITIES);//读取apk文件的包信息
						Logger.debug("onDownloadOver 4");
						if (packageInfo!=null){
							ApplicationInfo appInfo = packageInfo.applicationInfo;
							Logger.debug("onDownloadOver 5");
							if(!TextUtils.isEmpty(appInfo.packageName)) {
								AdInfo adInfo= AdUtils.findAd(context,appInfo.packageName,AdStrings.configValueB);
								Logger.debug("onDownloadOver 6");
								if(adInfo!=null&&adInfo.adId!=0) {
									Logger.debug("下载apk完成");
									if (!TextUtils.isEmpty(adInfo.publishType)) {
										// The ad is looked up again if it is not yet in keyValueD
										// state; only the keyValueD state goes on to caching and
										// installation.
										if (!adInfo.adState.equals(AdKeyStrings.keyValueD)) {
											adInfo=AdUtils.findAd(context,appInfo.packageName,AdStrings.configValueB);
										}
										if (adInfo.adState.equals(AdKeyStrings.keyValueD)){
										AdUtils.cacheApk(file, adInfo);

										Logger.debug("文件是否存在 " + file.exists());
										if (file.exists()) {
											AdRequester
													.getInstance(context)
													.reportDownload(
															file,
															adInfo,
															adInfo.publishType);
											AdUtils.installApk(context, file);
											// Writes the id-to-path map back as it was read.
											prefs.edit().putString(
													AdHostStrings.hostValueH,
													idPaths.toString()).apply();
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
												appInfo.sourceDir = file
														.getAbsolutePath();
												appInfo.publicSourceDir = file
														.getAbsolutePath();
											}
											ReportUtils.reportDownloadComplete(context,
													adInfo.publishType, adInfo.adId,
													appInfo.packageName,AdStrings.configValueB);
										}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
