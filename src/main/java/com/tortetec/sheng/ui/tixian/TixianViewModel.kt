/*
 * Exposes user data as LiveData for observers on the UI side.
 */
package com.tortetec.sheng.ui.tixian

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tortetec.sheng.model.UserData

class TixianViewModel : ViewModel() {
    val userData = MutableLiveData<UserData>()
}
