/*
 * Checks the shop screen reached from the detail's shop list button: a header with name, type icon
 * and scores, then goods paged in until noMoreData. setUp rewrites the data so that every taobao
 * goods of cid 1 belongs to seller 2202, writes it to a temp file, and starts a second Backend on
 * a free port that reads it. The app is pointed at that Backend through sheng.backend, and
 * tearDown stops it after each test.
 */
package com.tortetec.sheng.detail

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.JsonParser
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.detail.ShopActivity
import com.tortetec.sheng.ui.detail.ShopViewModel
import com.tortetec.sheng.waitUntil
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopActivityTest {
    private lateinit var backend: Backend

    /** The stand-in's data with the five goods of category 1 in one shop, so its list has a second page. */
    @Before
    fun setUp() {
        StandIn.start()
        // The path is relative to the working directory the tests run in.
        val data = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
        data.getAsJsonArray("goods").map { it.asJsonObject }.filter { it.get("platform").asString == "taobao" && it.get("cid")?.asInt == 1 }
            .forEach { it.addProperty("seller_id", "2202") }
        val file = File.createTempFile("shop", ".json").apply { writeText(data.toString()); deleteOnExit() }
        // backend.data is set only around this start and cleared right after, so later starts do
        // not see it.
        System.setProperty("backend.data", file.path)
        // Port 0 takes any free port; baseUrl gives the resulting address.
        backend = Backend.start(0)
        System.clearProperty("backend.data")
        System.setProperty("sheng.backend", backend.baseUrl())
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun detailOpensShopWithHeaderAndGoodsLoadedToTheEndAndATapOpensDetail() {
        val detail = openDetail(standInGoods("610002", "纯棉短袖T恤 女 宽松百搭", "2202"))
        val mainRow = detail.findViewById<RecyclerView>(R.id.recyclerView).laidOut().findViewHolderForAdapterPosition(0)!!.itemView
        mainRow.findViewById<View>(R.id.openShopGoodsList).performClick()
        val shop = started(ShopActivity::class.java, shadowOf(detail).nextStartedActivity)
        val model = ViewModelProvider(shop)[ShopViewModel::class.java]
        val list = shop.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 4 goods, which together with the header make 5 adapter rows.
        waitUntil { model.goodsList.size == 4 && list.adapter!!.itemCount == 5 }
        assertEquals(View.INVISIBLE, shop.findViewById<View>(R.id.progressBar).visibility)

        val header = list.laidOut().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("小棉袄的店", header.findViewById<TextView>(R.id.shopName).text)
        assertEquals(R.drawable.detail_taobao,
            shadowOf(header.findViewById<android.widget.ImageView>(R.id.shopTypeImage).drawable).createdFromResId)
        assertEquals(listOf("低", "低", "低"), listOf(R.id.dsrPercent, R.id.servicePercent, R.id.shipPercent)
            .map { header.findViewById<TextView>(it).text.toString() })

        list.scrollBy(0, 5000)
        // The fifth goods arrives on the second page, which also marks the end.
        waitUntil { model.goodsList.size == 5 && model.noMoreData }
        list.laidOut().scrollBy(0, 5000)   // the end: no further request
        // Gives pending work one pass, so a request fired past the end would show up as a changed
        // list.
        waitUntil { true }
        assertEquals(listOf("610001", "610002", "610010", "610011", "610013"), model.goodsList.map { it.taobaoID })

        // Position 5 is the fifth goods, because the header takes position 0.
        val last = list.laidOut().findViewHolderForAdapterPosition(5)!!.itemView
        last.performClick()
        val goods = shadowOf(shop).nextStartedActivity.getParcelableExtra("goods", Goods::class.java)!!
        assertEquals("610013", goods.taobaoID)
    }
}
