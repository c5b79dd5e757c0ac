/*
 * Shows the user's saved favorite goods in a list and lets them enter a manage mode to select and
 * delete entries. The activity and FavoriteAdapter share one FavoriteViewModel: its goodsList
 * backs the adapter, checkedGoods holds the selection, showManager switches manage mode, and
 * isLoaded signals that loadData has refilled the list. Rows, the action-bar menu and the
 * select-all box write to checkedGoods and showManager, and the observers here react by redrawing
 * the list and swapping the menu items and action box. Deleting goes through FavoriteDao, and the
 * list is then reloaded from it.
 */
package com.tortetec.sheng.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.ActivityFavoriteBinding
import com.tortetec.sheng.db.FavoriteDao
import com.tortetec.sheng.util.LogUtil

class FavoriteActivity : BaseActivity() {
    lateinit var favoriteAdapter: FavoriteAdapter
    private lateinit var binding: ActivityFavoriteBinding
    private lateinit var favoriteViewModel: FavoriteViewModel
    /**
     * Kept so the showManager observer can switch menu items later; it stays null until
     * onCreateOptionsMenu runs.
     */
    private var actionBarMenu: Menu? = null

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, FavoriteActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavoriteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        favoriteViewModel = ViewModelProvider(this).get(FavoriteViewModel::class.java)
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.setLayoutManager(layoutManager)
        // The adapter holds the same goodsList instance, so loadData refilling that list in place
        // is seen by the adapter without building a new one.
        favoriteAdapter = FavoriteAdapter(this, favoriteViewModel.goodsList, favoriteViewModel)
        binding.recyclerView.setAdapter(favoriteAdapter)
        //列表为空时加载数据
        if (favoriteViewModel.goodsList.size == 0) {
            // The ViewModel outlives a configuration change, so a recreated activity keeps its
            // loaded list and skips this query; an empty favorites table is queried again on each
            // creation.
            loadData()
        }

        //设置管理按钮
        favoriteViewModel.showManager.observe(this) { show ->
            //刷新显示
            favoriteAdapter.notifyDataSetChanged()
            // actionBarMenu is null until onCreateOptionsMenu, which then shows the items for the
            // current mode itself.
            if (show) {
                actionBarMenu?.findItem(R.id.action_manager)?.setVisible(false)
                actionBarMenu?.findItem(R.id.action_cancel)?.setVisible(true)
                binding.actionBox.setVisibility(View.VISIBLE)
            } else {
                actionBarMenu?.findItem(R.id.action_cancel)?.setVisible(false)
                actionBarMenu?.findItem(R.id.action_manager)?.setVisible(true)
                binding.actionBox.setVisibility(View.GONE)
                // Leaving manage mode drops the selection, so the next time the mode is entered it
                // starts with only what the long press or taps add.
                favoriteViewModel.checkedGoods.clear()
            }
        }
        //监听数据加载完成事件
        favoriteViewModel.isLoaded.observe(this) { isLoad ->
            if (isLoad) {
                favoriteAdapter.notifyDataSetChanged()
            }
        }
        //设置SelectAll
        binding.checkBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            //监听事件
            if (isChecked) {
                favoriteViewModel.checkedGoods.clear()
                // Clearing first makes the selection equal to goodsList, instead of adding onto
                // what was already checked.
                favoriteViewModel.checkedGoods.addAll(favoriteViewModel.goodsList)
                LogUtil.d("favorite", "selectedGoods size:" + favoriteViewModel.checkedGoods.size)
            } else {
                favoriteViewModel.checkedGoods.clear()
            }
            //更新显示
            favoriteAdapter.notifyDataSetChanged()
        }

        //设置删除按钮
        binding.deleteButton.setOnClickListener { v: View? ->
            //删除选中的商品
            val dao = FavoriteDao(this)
            // After the checked goods are removed from storage, loadData re-reads the table and
            // sets isLoaded, which redraws the list.
            dao.deleteGoods(favoriteViewModel.checkedGoods)
            loadData()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // Stored for the showManager observer, which changes item visibility after the menu is
            // built.
            actionBarMenu = menu
        }
        menuInflater.inflate(R.menu.menu_goods_list, menu)
        // After recreation manage mode may be on before the menu exists.
        val show = favoriteViewModel.showManager.value == true
        menu?.findItem(R.id.action_manager)?.setVisible(!show)
        menu?.findItem(R.id.action_cancel)?.setVisible(show)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_manager) {
            // Setting showManager runs the observer in onCreate, which hides this item, shows the
            // cancel item and opens the action box.
            favoriteViewModel.showManager.value = true
            false
        } else if (item.itemId == R.id.action_cancel) {
            favoriteViewModel.showManager.value = false
            false
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun loadData() {
        val dao = FavoriteDao(this)
        // The query result is copied into the shared list in place, so the adapter's reference
        // stays valid.
        val arrayList = dao.getAllGoods()
        favoriteViewModel.goodsList.clear()
        favoriteViewModel.goodsList.addAll(arrayList)
        // LiveData dispatches even when the value is already true, so every reload, including the
        // one after a delete, redraws the list.
        favoriteViewModel.isLoaded.value = true
    }
}
