/*
 * Opens the local ads.db store at schema version 1. It holds a failed table of unsent posts as
 * (url, content) pairs and an ads table with one row per ad.
 */
package com.lormevio.uxinbb.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AdDbHelper extends SQLiteOpenHelper {
	AdDbHelper(Context context) {
		super(context, "ads.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS failed (url TEXT, content TEXT)");
		// The UNIQUE adId lets AdUtils.recordEvent replace an ad's row instead of adding a second
		// one.
		db.execSQL("CREATE TABLE IF NOT EXISTS ads (adId INTEGER UNIQUE, adType TEXT, publishType TEXT, packageName TEXT, adState TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
