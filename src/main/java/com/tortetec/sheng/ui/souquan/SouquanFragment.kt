/*
 * Shows the suggestion list as a two-column grid backed by SouquanAdapter, fetching suggestions
 * from a server. It reloads when the recommendation-mode preference changes or the data is over
 * five minutes old. Data flows from HttpUtil.getOaid into loadData, whose OkHttp callback parses a
 * JSON array into Goods. The callback swaps these into the view model's list on the main thread
 * and then sets isLoaded, whose observer redraws the adapter. The view model keeps the list, load
 * time and mode across view recreations, so a new view fetches only while the list is still empty.
 */
package com.tortetec.sheng.ui.souquan

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.tortetec.sheng.BaseFragment
import com.tortetec.sheng.databinding.FragmentSouquanBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import java.io.IOException
import java.net.URLEncoder
import java.util.Date
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONArray

class SouquanFragment : BaseFragment() {

    lateinit var  viewModel: SouquanViewModel
    private var  _binding: FragmentSouquanBinding?=null
    private lateinit var souquanAdapter: SouquanAdapter
    /**
     * This throws once onDestroyView has cleared _binding, so use it only while the view exists.
     */
    private val binding get() = _binding!!

    companion object {
        @JvmStatic fun newInstance(): SouquanFragment {
            return SouquanFragment()
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding= FragmentSouquanBinding.inflate(inflater, container, false)
        val root=binding.root
        viewModel= ViewModelProvider(this).get(SouquanViewModel::class.java)
        val layoutManager=GridLayoutManager(requireContext(),2)
        binding.recyclerView.layoutManager=layoutManager
        souquanAdapter=SouquanAdapter(this,viewModel.goodsList)
        binding.recyclerView.adapter=souquanAdapter
        // Goods rows take one of the two spans and the header takes both. So position 0 fills a
        // row, and positions 1 and 2 share the next one.
        layoutManager.spanSizeLookup= object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                return if(souquanAdapter.getItemViewType(position)==SouquanAdapter.VIEW_TYPE_GOODS){
                    1
                }else{
                    2
                }
            }

        }
        // A retained view model that already holds goods is shown as is, with no new request.
        if(viewModel.goodsList.size==0){
            HttpUtil.getOaid(requireContext()){oaid->
                LogUtil.d("souquan","oaid:$oaid")
                loadData(oaid)
            }
        }
        // LiveData notifies on every set, even when the value is unchanged. So each finished load,
        // including a failed one, redraws the list.
        viewModel.isLoaded.observe(viewLifecycleOwner){
            if(it){
                souquanAdapter.notifyDataSetChanged()
            }
        }
        // This records the mode used for the first load, so that onResume can later tell whether
        // the preference has switched.
        if(viewModel.isIndividuation==null){
            val sp=requireContext().getSharedPreferences("data", Context.MODE_PRIVATE)
            val isIndividuation=sp.getBoolean("isIndividuation", true)
            viewModel.isIndividuation=isIndividuation
        }
        return root
    }


    override fun onResume() {
        super.onResume()
        val sp=requireContext().getSharedPreferences("data", Context.MODE_PRIVATE)
        val isIndividuation=sp.getBoolean("isIndividuation", true)
        if(viewModel.isIndividuation!=isIndividuation){       //推荐模式已切换
            viewModel.isIndividuation=isIndividuation
            HttpUtil.getOaid(requireContext()){oaid->
                loadData(oaid)

            }
            // The view jumps back to the header because the list is about to be replaced.
            binding.recyclerView.scrollToPosition(0)
        }


        val lastLoadTime = viewModel.lastLoadTime
        // This needs an earlier successful response, because lastLoadTime stays null until
        // onResponse sets it.
        if (lastLoadTime != null && Date().time - lastLoadTime.time > 5 * 60 * 1000) {
            // 计算出的时间差大于以毫秒为单位的5分钟

            HttpUtil.getOaid(requireContext()){oaid->
                loadData(oaid)

            }
            binding.recyclerView.scrollToPosition(0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding=null
    }

    private fun loadData(oaid:String){
        // A non-empty oaid is URL-encoded into the oaid query parameter; otherwise the request
        // goes without it.
        val url = if (oaid != "") {
            "https://q.coupons.example/guess/data?oaid=" + URLEncoder.encode(oaid, "UTF-8")
        } else {
            "https://q.coupons.example/guess/data"
        }
        val client = OkHttpClient()
        val request= HttpUtil.request(url,requireContext())

        client.newCall(request).enqueue(object : Callback {
            // Failure still sets isLoaded so the spinner hides. The list and lastLoadTime stay as
            // they were.
            override fun onFailure(call: Call, e: IOException) {

                LogUtil.d("souquan", "guess数据加载失败")
                viewModel.isLoaded.postValue(true)

            }

            override fun onResponse(call: Call, response: Response) {

                // This is set before parsing, so any response, even one that fails to parse,
                // restarts the five-minute window.
                viewModel.lastLoadTime= Date()
                val responseBody=response.body?.string()
                try{
                    if(responseBody!=null){
                        val data = JSONArray(responseBody)
                        val goodsList = ArrayList<Goods>()
                        for(i in 0 until data.length()){
                            val item = data.getJSONObject(i)

                            // Every key is required: a missing key or a wrong type throws
                            // JSONException. The catch below takes it, dropping the whole batch
                            // and keeping the old list.
                            val goods = Goods(
                                item.getString("title"),
                                item.getString("pict_url"),
                                item.getDouble("goods_prom_price"),
                                item.getString("platform_name"),
                                0,
                                item.getString("item_id"),
                                item.getDouble("coupon_amount"),
                                item.getString("coupon_click_url"),
                                item.getString("seller_id"),
                                item.getString("pre_fanli_amount")
                            )
                            goodsList.add(goods)

                        }
                        // Replaced in place because the adapter holds this same list object, on
                        // the main thread where it is shown.
                        Handler(Looper.getMainLooper()).post {
                            viewModel.goodsList.clear()
                            viewModel.goodsList.addAll(goodsList)
                        }

                    }
                }catch(e:Exception){
                    LogUtil.d("souquan","error2")
                    e.printStackTrace()

                }
                // This runs on OkHttp's callback thread, hence postValue (after the list's post).
                viewModel.isLoaded.postValue(true)

            }

        })
    }

    override fun onDoubleClick() {
        super.onDoubleClick()
        // It scrolls only while the fragment is visible, so a hidden fragment does not touch
        // binding.
        if(isVisible){
            binding.recyclerView.scrollToPosition(0)
        }

    }

}
