/*
 * Shows a two-pane category screen: a vertical list of categories on the left and a three-column
 * grid of the chosen category's subcategories on the right. When the view model holds no
 * categories, it shows a progress bar and fetches a JSON array asynchronously with OkHttp. The
 * response is parsed on the main thread into Category objects with nested SubCategory lists, and
 * then isLoaded is set to true. The isLoaded observer refreshes the left list and selects index 0.
 * The selectedIndex observer then copies that category's subcategories into the grid's list. Both
 * adapters hold the view model's own list objects, so those lists are changed in place and never
 * reassigned.
 */
package com.tortetec.sheng.ui.category

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortetec.sheng.databinding.FragmentCategoryBinding
import com.tortetec.sheng.model.Category
import com.tortetec.sheng.model.SubCategory
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONArray

class CategoryFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentCategoryBinding? = null
    private val binding get() = _binding!!

    lateinit var categoryViewModel: CategoryViewModel

    companion object {
        @JvmStatic
        fun newInstance() = CategoryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d("category", "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Scoped to this fragment, so loaded categories and the selection outlive a recreated
        // view, and the fetch below is skipped when categories already exist.
        categoryViewModel = ViewModelProvider(this).get(CategoryViewModel::class.java)

        _binding = FragmentCategoryBinding.inflate(inflater, container, false)
        val root: View = binding.root


        val leftLayoutManager = LinearLayoutManager(activity)
        binding.leftRecyclerView.layoutManager = leftLayoutManager
        // The adapter keeps this exact list instance, which is why parsing and selection use clear
        // and addAll instead of assigning new lists.
        val leftAdapter = CategoryLeftAdapter(this, categoryViewModel.categoryList)
        binding.leftRecyclerView.adapter = leftAdapter

        val rightLayoutManager = GridLayoutManager(activity, 3)
        binding.rightRecyclerView.layoutManager = rightLayoutManager
        val rightAdapter = CategoryRightAdapter(this, categoryViewModel.subCategoryList)
        binding.rightRecyclerView.adapter = rightAdapter

        // 视图类型 2 的条目占满整行
        rightLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With spanCount 3, a failed-type item spans 3 columns and every other item spans
                // 1.
                val type = rightAdapter.getItemViewType(position)
                return if (type == CategoryRightAdapter.VIEW_TYPE_FAILED) {
                    rightLayoutManager.spanCount
                } else 1
            }

        }

        // An earlier failed or empty load leaves the list empty, so each new view fetches again.
        if (categoryViewModel.categoryList.size == 0) {
            LogUtil.d("category", "加载数据")
            initData()
        }

        categoryViewModel.isLoaded.observe(viewLifecycleOwner) {
            if (it) {
                binding.progressBar.visibility = View.GONE
                leftAdapter.notifyDataSetChanged()
                // With an empty result, selectedIndex is left unset, so its observer never indexes
                // into an empty list; only the grid is refreshed.
                if(categoryViewModel.categoryList.size>0) {
                    // An existing selection is kept, so a recreated view shows the previously
                    // chosen category.
                    if(categoryViewModel.selectedIndex.value==null){
                        categoryViewModel.selectedIndex.value=0
                    }
                } else {
                    rightAdapter.notifyDataSetChanged()
                }
            }
        }

        categoryViewModel.selectedIndex.observe(viewLifecycleOwner){
            LogUtil.d("category","选中分类index:$it")
            // There is no bounds check, so any value set on selectedIndex must lie within
            // categoryList.
            val category = categoryViewModel.categoryList[it]
            categoryViewModel.subCategoryList.clear()
            categoryViewModel.subCategoryList.addAll(category.subCategoryList)
            rightAdapter.notifyDataSetChanged()
        }

        return root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }


    /**
     * 发送网络请求,获取分区数据
     */
    fun initData() {
        // The bar stays visible until isLoaded becomes true, which happens on both failure and
        // success.
        binding.progressBar.visibility = View.VISIBLE
        loadData()
    }

    private fun loadData() {
        val client = OkHttpClient()
        val request = HttpUtil.request("https://q.example/category/data", requireContext())
        client.newCall(request).enqueue(object : Callback {
            // This runs on an OkHttp thread, hence postValue; the observer then hides the progress
            // bar with an empty list.
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d("category", "数据加载失败")
                e.printStackTrace()
                categoryViewModel.isLoaded.postValue(true)
            }

            override fun onResponse(call: Call, response: Response) {
                LogUtil.d("category", "数据加载成功")
                // The body is read here on the background thread because string() performs I/O; a
                // null body still marks loading as done.
                val responseData = response.body?.string()
                // Parsed on the main thread, where the shown lists change, so observers see the
                // filled list.
                Handler(Looper.getMainLooper()).post {
                    if (responseData != null) {
                        LogUtil.d("category", responseData)
                        parseJSONWithJSONObject(responseData)
                    }
                    categoryViewModel.isLoaded.value = true
                }
            }

        })
    }

    /**
     * 解析分区数据
     * @param jsonData
     */
    private fun parseJSONWithJSONObject(jsonData: String) {
        // A missing key or wrong type throws before the view model list is touched, so a partial
        // parse leaves earlier categories as they were.
        try {
            val jsonArray = JSONArray(jsonData)
            val categoryList = ArrayList<Category>()
            for (i in 0 until jsonArray.length()) {
                // Each element needs cid, cname, cpic and a subcategories array whose items carry
                // subcid, subcname and scpic.
                val jsonObject = jsonArray.getJSONObject(i)
                val subCategoryList = ArrayList<SubCategory>()
                val subcategories = jsonObject.getJSONArray("subcategories")
                for (j in 0 until subcategories.length()) {
                    val subCategoryObject = subcategories.getJSONObject(j)
                    val subCategory = SubCategory(
                        subCategoryObject.getInt("subcid"),
                        subCategoryObject.getString("subcname"),
                        subCategoryObject.getString("scpic")
                    )
                    subCategoryList.add(subCategory)
                }
                val category = Category(
                    jsonObject.getInt("cid"),
                    jsonObject.getString("cname"),
                    jsonObject.getString("cpic"),
                    subCategoryList
                )
                categoryList.add(category)
            }
            categoryViewModel.categoryList.clear()
            categoryViewModel.categoryList.addAll(categoryList)
        } catch (ex: Exception) {
            LogUtil.d("category", "error1")
            ex.printStackTrace()
        }
    }
}
