/*
 * Holds the account screen's user data so it survives activity recreation.
 */
package com.tortetec.sheng.ui.tixian

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tortetec.sheng.model.UserData

class TixianAccountViewModel : ViewModel() {
    val userData = MutableLiveData<UserData>()
}
