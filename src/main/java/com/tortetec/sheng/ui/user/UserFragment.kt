/*
 * Shows the user screen as a RecyclerView driven by UserAdapter and a fragment-scoped
 * UserViewModel. Each time the fragment starts, it redraws item 0 and, when logged in, posts the
 * session credentials to the user data endpoint. The JSON reply becomes a UserData posted to the
 * view model's LiveData, and its observer redraws item 1. After a good load, it asks
 * NetworkManager for a JWT token unless a valid one is already held. When logged out, the LiveData
 * is set to null, which also triggers the item 1 redraw.
 */
package com.tortetec.sheng.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.tortetec.sheng.databinding.FragmentUserBinding
import com.tortetec.sheng.lib.NetworkManager
import com.tortetec.sheng.model.UserData
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.Session

import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONObject

class UserFragment : Fragment() {
    /**
     * Created in onCreateView through ViewModelProvider(this), so the same instance is returned
     * for this fragment across view recreation.
     */
    private lateinit var userViewModel: UserViewModel
    /**
     * Set in onCreateView and nulled in onDestroyView, so the fragment holds no views while its
     * view is gone.
     */
    private var _binding: FragmentUserBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        _binding = FragmentUserBinding.inflate(inflater, container, false)
        val root: View = binding.root

        binding.apply {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            val adapter = UserAdapter(this@UserFragment,userViewModel )
            recyclerView.adapter = adapter

            // Bound to viewLifecycleOwner, so the observer is dropped with the view. Every change,
            // null included, redraws only the item at position 1.
            userViewModel.userData.observe(viewLifecycleOwner) {
                adapter.notifyItemChanged(1)
            }
        }
        return root
    }

    /**
     * Runs on every return to the foreground, so user data is fetched again each time.
     */
    override fun onStart() {
        super.onStart()
        showUser()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null


    }

    private fun showUser() {
        // Redrawn before the login check, so item 0 is refreshed on both login and logout.
        binding.recyclerView.adapter?.notifyItemChanged(0)

        if (Session.isLogin()) {

            loadData()


        } else {
            // setValue is allowed here because showUser runs from onStart on the main thread.
            userViewModel.userData.value = null
        }

    }

    private fun loadData() {
        val map = HashMap<String, String?>()
        if (Session.isLogin()) {
            map["uid"] = Session.getUser()!!.uid
            map["login_time"] = Session.getUser()!!.loginTime
            map["sign"] = Session.getUser()!!.sign
        }

        val client = OkHttpClient()
        // requireContext throws IllegalStateException if the fragment is no longer attached.
        val request = HttpUtil.postRequest("https://q.backend.example/user/data", map, requireContext())
        val call: Call = client.newCall(request)
        call.enqueue(object : Callback {
            // Parsing happens directly on OkHttp's worker thread, which is why the results are
            // posted rather than set.
            override fun onResponse(call: Call, response: Response) {
                val responseData = response.body?.string()
                if (responseData != null) {
                    parseJSONWithJSONObject(responseData)
                }
            }

            // Failures are only printed, and the list keeps showing whatever userData last held.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }
        })
    }

    private fun parseJSONWithJSONObject(jsonData: String) {
        try {
            val jsonObject = JSONObject(jsonData)
            // Only "fail" is treated as an error; any other result value takes the data path, and
            // a missing key throws into the catch.
            when (jsonObject.getString("result")) {
                "fail" -> {
                    val error = jsonObject.getString("msg")
                    // If the fragment was detached before the reply came, requireContext or
                    // requireActivity throws here and the catch below logs it.
                    val context = requireContext()
                    requireActivity().runOnUiThread {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                    // All six keys are required, and any missing one throws before anything is
                    // posted.
                    val ljfl = jsonObject.getString("fanli_amount_ljfl")
                    val wdz = jsonObject.getString("fanli_amount_wdz")
                    val ktx = jsonObject.getString("fanli_amount_ktx")
                    val days30 = jsonObject.getString("fanli_amount_30days")

                    val alipayName = jsonObject.getString("alipay_name")
                    val alipayAccount = jsonObject.getString("alipay_account")

                    val newData = UserData(ljfl, wdz, ktx, days30,
                        alipayName, alipayAccount)
                    // postValue hands the value to the main thread, where the observer redraws
                    // item 1.
                    userViewModel.userData.postValue(newData)

                    // A token is requested only after user data parsed without error.
                    getToken()

                }
            }
        } catch (e: Exception) {
            LogUtil.e("UserFragment","error1" )
            e.printStackTrace()
        }

    }

    private fun getToken() {
        // 已存在token，直接返回
        if (NetworkManager.getInstance().hasValidToken()) {
            LogUtil.d("UserFragment", "token已存在")
            return
        }

        if (!Session.isLogin()) {
            LogUtil.e("UserFragment", "未登录")
            return
        }

        // 添加登录参数
        val params = HashMap<String, String>()
        params["uid"] = Session.getUser()!!.uid
        // This endpoint takes loginTime in camel case, unlike the login_time field of the form
        // requests above.
        params["loginTime"] = Session.getUser()!!.loginTime
        params["sign"] = Session.getUser()!!.sign
        NetworkManager.getInstance().post("api/login/token", params, object : NetworkManager.NetworkCallback {
            override fun onSuccess(responseMap: Map<String, Any?>) {
                val token = responseMap["token"]
                // The type check also rejects a missing token, since the map then yields null.
                if (token is String) {
                    NetworkManager.getInstance().saveJwtToken(token)
                }else{
                    LogUtil.e("UserFragment", "get token Error msg: token为空" )
                }
            }

            override fun onFailure(error: NetworkManager.NetworkError) {
                LogUtil.e("UserFragment", "get token Error: ${error.message}" )
            }
        })
    }

    companion object {
        /**
         * Lets Java callers use UserFragment.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance(): UserFragment {
            return UserFragment()
        }
    }

}
