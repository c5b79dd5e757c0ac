/*
 * Shows history goods grouped by entry key and offers a manager mode for selecting and deleting
 * them. The view model's goodsList LiveData drives the screen: its observer flattens each entry
 * into one key row followed by one row per goods, then refreshes the adapter. The adapter shares
 * the view model's rowList and checkedGoods. showManager switches between normal and manager mode
 * by swapping toolbar items and showing the action box. Every load, including the one after a
 * delete, reads all goods from HistoryDao and assigns them to goodsList, so rows are always
 * rebuilt by the same observer.
 */
package com.tortetec.sheng.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.ActivityHistoryBinding
import com.tortetec.sheng.db.HistoryDao
import com.tortetec.sheng.model.Goods

class HistoryActivity : BaseActivity() {

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, HistoryActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var historyViewModel: HistoryViewModel
    private lateinit var binding: ActivityHistoryBinding
    /**
     * Assigned in onCreateOptionsMenu and null until then, which is why the showManager observer
     * uses safe calls.
     */
    private var actionBarMenu: Menu? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Activity-scoped, so rowList, checkedGoods and showManager outlive rotation while the
        // activity itself is recreated.
        historyViewModel = ViewModelProvider(this).get(HistoryViewModel::class.java)

        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        // The adapter receives the view model's rowList instance, which the goodsList observer
        // later clears and refills in place.
        val adapter = HistoryAdapter(this, historyViewModel.rowList, historyViewModel)
        binding.recyclerView.adapter = adapter

        // Loads only on first creation; after recreation the goodsList observer is given the last
        // value again, so rows come back without a query.
        if (historyViewModel.rowList.size == 0) {
            loadData()
        }

        /**
         * 显示或关闭管理栏
         */
        historyViewModel.showManager.observe(this, {
            // actionBarMenu is null until onCreateOptionsMenu, which then shows the items for the
            // current mode itself.
            adapter.notifyDataSetChanged()
            if (it) {
                actionBarMenu?.findItem(R.id.action_manager)?.isVisible = false
                actionBarMenu?.findItem(R.id.action_cancel)?.isVisible = true

                binding.actionBox.visibility = View.VISIBLE
            } else {
                actionBarMenu?.findItem(R.id.action_cancel)?.isVisible = false
                actionBarMenu?.findItem(R.id.action_manager)?.isVisible = true

                binding.actionBox.visibility = View.GONE

                // Leaving manager mode drops the selection, so a later delete or return to manager
                // mode starts with nothing checked.
                historyViewModel.checkedGoods.clear()

            }
        })

        /**
         * 将从数据库取出数据转换成每一行
         */
        historyViewModel.goodsList.observe(this, {
            // Entries A with [g1, g2] and B with [g3] give five rows: A's key row, g1, g2, B's key
            // row, g3.
            var newRowList = ArrayList<HistoryRow>()
            for (item in it) {
                newRowList.add(HistoryRow(3, null, item.key))
                for (goods in item.value) {
                    newRowList.add(HistoryRow(1, goods, null))
                }
            }

            // Mutated in place rather than reassigned, because the adapter holds this same list
            // instance.
            historyViewModel.rowList.clear()
            historyViewModel.rowList.addAll(newRowList)

            adapter.notifyDataSetChanged()
        })

        /**
         * 全选
         */
        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Select-all collects the goods of every entry in goodsList; if goodsList has no
                // value yet, the selection ends up empty.
                var goodsList = ArrayList<Goods>()
                var dataList = historyViewModel.goodsList.value
                if (dataList != null) {
                    for (item in dataList) {
                        goodsList.addAll(item.value)
                    }
                }
                historyViewModel.checkedGoods.clear()
                historyViewModel.checkedGoods.addAll(goodsList)
            } else {
                historyViewModel.checkedGoods.clear()
            }
            adapter.notifyDataSetChanged()
        }

        /**
         * 删除选中的商品后重新加载
         */
        binding.deleteButton.setOnClickListener {
            // Deletes on the calling thread, then reloads so the goodsList observer rebuilds the
            // rows.
            val dao = HistoryDao(this)
            dao.deleteGoods(historyViewModel.checkedGoods)

            loadData()
        }
    }

    /**
     * 创建顶部工具条
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            actionBarMenu = menu
        }
        menuInflater.inflate(R.menu.menu_goods_list, menu)
        // After recreation manager mode may be on before the menu exists.
        val show = historyViewModel.showManager.value == true
        // Mirrors the showManager observer so the toolbar matches the mode restored after
        // recreation.
        menu?.findItem(R.id.action_manager)?.isVisible = !show
        menu?.findItem(R.id.action_cancel)?.isVisible = show
        return true
    }

    /**
     * 菜单点击事件
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_manager -> {
                historyViewModel.showManager.value = true
            }
            R.id.action_cancel -> {
                historyViewModel.showManager.value = false
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        // Handled manager and cancel clicks return false; any other item goes to the superclass.
        return false
    }

    private fun loadData() {
        val dao = HistoryDao(this)
        // Assigning the value triggers the goodsList observer, which rebuilds rowList and
        // refreshes the list.
        historyViewModel.goodsList.value = dao.getAllGoods()
    }
}
