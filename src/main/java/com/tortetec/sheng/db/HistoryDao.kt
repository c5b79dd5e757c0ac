/*
 * Records browsed goods in a local SQLite table, with each row tagged by the day it was added,
 * opened through HistoryDatabase at version 2. addGoods clears the item's entry for the current
 * day, inserts the new row and trims the table. getAllGoods reads rows newest first and groups
 * them by their stored date string. deleteGoods removes an item from every day at once.
 */
package com.tortetec.sheng.db

import android.content.ContentValues
import android.content.Context

import com.tortetec.sheng.model.Goods

import java.text.SimpleDateFormat
import java.util.Date

class HistoryDao(val context: Context) {

    /**
     * Version 2 lets the helper add preFanliAmount to history files created at version 1.
     */
    private val dbHelper = HistoryDatabase(context, "History.db", 2)

    fun addGoods(goods: Goods) {
        val db = dbHelper.writableDatabase
        // Only one entry per goods and day
        db.execSQL(
            "delete from 'history' where date = ? and taobaoID = ?",
            arrayOf(SimpleDateFormat("yyyy-MM-dd").format(Date()), goods.taobaoID)
        )
        val values = ContentValues().apply {
            put("title", goods.title)
            put("imgURL", goods.imgURL)
            put("price", goods.price)
            put("platformName", goods.platformName)
            put("shopType", goods.shopType)
            put("taobaoID", goods.taobaoID)
            put("coupon", goods.coupon)
            put("sellerId", goods.sellerId)
            // This is the same yyyy-MM-dd key that the delete above matched on, and it is what
            // getAllGoods groups by.
            put("date", SimpleDateFormat("yyyy-MM-dd").format(Date()))
            put("preFanliAmount", goods.preFanliAmount)
        }
        db.insert("history", null, values)

        // Keep at most 100 entries by dropping the oldest one
        val cursor = db.rawQuery("select * from history order by id desc", null)
        // The count includes the new row, so a 101st row causes the lowest id, which is the oldest
        // view, to be dropped.
        if (cursor.count > 100) {
            db.execSQL("delete from history where id in (select id from history order by id limit 1)")
        }
        cursor.close()
    }

    fun deleteGoods(goodsList: ArrayList<Goods>) {
        val db = dbHelper.writableDatabase
        goodsList.forEach {
            // There is no date condition, so the item disappears from every day it appears under.
            db.delete("history", "taobaoID = ?", arrayOf(it.taobaoID))
        }
    }

    fun getAllGoods(): LinkedHashMap<String, ArrayList<Goods>> {
        val db = dbHelper.writableDatabase
        // Because rows arrive newest first and LinkedHashMap keeps insertion order, the days come
        // out newest first and so do the items within each day.
        val cursor = db.rawQuery("select * from history order by id desc", null)
        val map = LinkedHashMap<String, ArrayList<Goods>>()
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
                // Rows saved before version 2 have null here and are given "0".
                val preFanliAmount = cursor.getString(cursor.getColumnIndexOrThrow("preFanliAmount")) ?: "0"
                val goods = Goods(title, imgURL, price, platformName, shopType, taobaoID, coupon, "", sellerId, preFanliAmount)
                val date = cursor.getString(cursor.getColumnIndexOrThrow("date"))
                // The first row seen for a date creates its list, and later rows for the same date
                // append to it.
                if (map[date] == null) {
                    map[date] = arrayListOf()
                }
                map[date]!!.add(goods)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return map
    }
}
