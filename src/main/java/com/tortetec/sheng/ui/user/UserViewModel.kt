/*
 * Holds the fixed section layout of the user screen and the LiveData that carries fetched user
 * data to the list.
 */
package com.tortetec.sheng.ui.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tortetec.sheng.R
import com.tortetec.sheng.model.UserData
import com.tortetec.sheng.model.UserRow

class UserViewModel : ViewModel() {

    /**
     * Six sections in fixed order. The single-row "header", "fanli" and "space" sections pass no
     * drawable, while the two menu sections of three rows each pass one per row.
     */
    val rowList: ArrayList<ArrayList<UserRow>> = arrayListOf(
        arrayListOf(
            UserRow("header", "header")
        ),
        arrayListOf(
            UserRow("返利金额", "fanli")
        ),
        arrayListOf(
            UserRow("space", "space")
        ),
        arrayListOf(
            UserRow("我的订单", "order", R.drawable.user_order),
            UserRow("收藏夹", "favorite", R.drawable.user_fav),
            UserRow("足迹", "history", R.drawable.user_history)
        ),
        arrayListOf(
            UserRow("space", "space")
        ),
        arrayListOf(
            UserRow("清除缓存", "clear-cache", R.drawable.user_clear),
            UserRow("意见反馈", "feedback", R.drawable.user_feedback),
            UserRow("设置与协议", "privacy", R.drawable.user_privacy)
        )
    )


    /**
     * Holds no value until the first fetch; set to null when logged out.
     */
    val userData = MutableLiveData<UserData>()

}
