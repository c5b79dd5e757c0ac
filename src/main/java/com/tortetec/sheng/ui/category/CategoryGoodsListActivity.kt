/*
 * Opens one category's goods as swipeable tabs. actionStart packs a Category and a start page
 * index into the Intent. onCreate reads them back, titles the screen with the category name, hands
 * the category to a pager adapter linked to the tab strip, and jumps to the requested page.
 */
package com.tortetec.sheng.ui.category

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.ActivityCategoryGoodsListBinding
import com.tortetec.sheng.model.Category

/**
 * 商品分类页面, 支持横向滑动切换子分类
 */
class CategoryGoodsListActivity : BaseActivity() {

    private lateinit var binding: ActivityCategoryGoodsListBinding


    companion object {

        /**
         * 打开指定分类指定商品页的页面
         * @param context
         * @param category 指定分类
         * @param position 指定商品页位置
         */
        fun actionStart(context: Context, category: Category, position: Int) {
            val intent = Intent(context, CategoryGoodsListActivity::class.java)
            // This is stored as a Parcelable extra and read back with getParcelableExtra in
            // onCreate.
            intent.putExtra("category", category)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCategoryGoodsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //设置工具栏
        setSupportActionBar(binding.toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        //获取分区商品数据
        val category = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and above uses the typed overload; older versions use the untyped generic
            // form.
            intent.getParcelableExtra("category", Category::class.java)
        } else {
            intent.getParcelableExtra<Category>("category")
        }
        //指定商品页位置
        val position = intent.getIntExtra("position", 0)
        //设置标题
        title = category!!.cname

        //初始化tab View
        val adapter = CategoryGoodsListPagerAdapter(category, supportFragmentManager)
        val viewPager = binding.viewPager
        viewPager.adapter = adapter

        val tabs: TabLayout = binding.tabs
        // Tabs are built from the adapter's pages. The start position is applied only after this
        // link, and a missing position extra gives page 0.
        tabs.setupWithViewPager(viewPager)

        //指定商品页
        viewPager.currentItem = position

    }
}
