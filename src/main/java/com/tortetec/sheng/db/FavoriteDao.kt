/*
 * Keeps the user's saved goods in a local SQLite table, opened through FavoriteDatabase at schema
 * version 2. Each method takes the writable database from the helper. addGoods inserts a row and
 * then trims the table. hasGoods and deleteGoods match rows by taobaoID, and getAllGoods rebuilds
 * Goods objects with the newest first.
 */
package com.tortetec.sheng.db

import android.content.ContentValues
import android.content.Context

import com.tortetec.sheng.model.Goods

class FavoriteDao(val context: Context) {

    /**
     * Version 2 makes the helper run onUpgrade on a file created at version 1, which adds the
     * preFanliAmount column that later reads expect.
     */
    private val dbHelper = FavoriteDatabase(context, "Favorite.db", 2)

    fun addGoods(goods: Goods) {
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put("title", goods.title)
            put("imgURL", goods.imgURL)
            put("price", goods.price)
            put("platformName", goods.platformName)
            put("shopType", goods.shopType)
            put("taobaoID", goods.taobaoID)
            put("coupon", goods.coupon)
            put("sellerId", goods.sellerId)
            put("preFanliAmount", goods.preFanliAmount)
        }
        db.insert("favorite", null, values)

        // Keep at most 100 entries by dropping the oldest one
        val cursor = db.rawQuery("select * from favorite order by id desc", null)
        // The count is taken after the insert, so the table reaches 101 rows before the check, and
        // removing the single lowest id brings it back to 100.
        if (cursor.count > 100) {
            db.execSQL("delete from favorite where id in (select id from favorite order by id limit 1)")
        }
        cursor.close()
    }

    fun hasGoods(goods: Goods): Boolean {
        val db = dbHelper.writableDatabase
        val cursor = db.rawQuery("select * from favorite where taobaoID = ?", arrayOf(goods.taobaoID))
        // use closes the cursor; one or more matching rows, duplicates included, give true.
        return cursor.use { it.count > 0 }
    }

    fun deleteGoods(goodsList: ArrayList<Goods>) {
        val db = dbHelper.writableDatabase
        goodsList.forEach {
            // Removes every row with that ID, including duplicates left by repeated addGoods
            // calls.
            db.delete("favorite", "taobaoID = ?", arrayOf(it.taobaoID))
        }
    }

    fun getAllGoods(): ArrayList<Goods> {
        val db = dbHelper.writableDatabase
        // Descending autoincrement id puts the most recently added row first.
        val cursor = db.rawQuery("select * from favorite order by id desc", null)
        val list = ArrayList<Goods>()
        if (cursor.moveToFirst()) {
            do {
                val title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
                val imgURL = cursor.getString(cursor.getColumnIndexOrThrow("imgURL"))
                val price = cursor.getDouble(cursor.getColumnIndexOrThrow("price"))
                val platformName = cursor.getString(cursor.getColumnIndexOrThrow("platformName"))
                val shopType = cursor.getInt(cursor.getColumnIndexOrThrow("shopType"))
                val taobaoID = cursor.getString(cursor.getColumnIndexOrThrow("taobaoID"))
                val coupon = cursor.getDouble(cursor.getColumnIndexOrThrow("coupon"))
                val sellerId = cursor.getString(cursor.getColumnIndexOrThrow("sellerId"))
                // Rows stored before the version 2 column hold null here, so "0" is used instead.
                val preFanliAmount = cursor.getString(cursor.getColumnIndexOrThrow("preFanliAmount")) ?: "0"
                // The eighth argument is an empty string because the table has no column for it.
                list.add(
                    Goods(title, imgURL, price, platformName, shopType, taobaoID, coupon, "", sellerId, preFanliAmount)
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }
}
