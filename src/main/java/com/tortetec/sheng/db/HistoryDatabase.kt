/*
 * Defines the history table and its migration for the SQLite helper used by HistoryDao. onCreate
 * builds the version 2 layout, which includes the per-day date column. onUpgrade brings a version
 * 1 file up to date by adding preFanliAmount.
 */
package com.tortetec.sheng.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class HistoryDatabase(
    val context: Context,
    name: String,
    version: Int
) : SQLiteOpenHelper(context, name, null, version) {

    override fun onCreate(db: SQLiteDatabase) {
        // date is NOT NULL because HistoryDao groups rows by it. preFanliAmount stays nullable so
        // that it matches rows kept from version 1.
        db.execSQL(
            "CREATE TABLE if not exists history (" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "'title' TEXT NOT NULL," +
                    "'imgURL' TEXT NOT NULL," +
                    "'price' REAL NOT NULL," +
                    "'platformName' TEXT NOT NULL," +
                    "'shopType' INTEGER NOT NULL," +
                    "'taobaoID' TEXT NOT NULL," +
                    "'coupon' REAL NOT NULL," +
                    "'sellerId' TEXT NOT NULL," +
                    "'date' TEXT NOT NULL," +
                    "'preFanliAmount' TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only the step from 1 to 2 is handled; any other pair changes nothing.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("ALTER TABLE history ADD 'preFanliAmount' TEXT")
        }
    }
}
