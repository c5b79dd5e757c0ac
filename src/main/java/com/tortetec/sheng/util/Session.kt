/*
 * Keeps the logged-in user as Gson JSON under key "user" in the private "data" SharedPreferences.
 * Login state is simply whether that entry decodes to a non-null User. Logout also clears
 * BaichuanUtil's session and the NetworkManager JWT token.
 */
package com.tortetec.sheng.util

import android.content.Context
import com.google.gson.Gson
import com.tortetec.sheng.MyApplication
import com.tortetec.sheng.lib.NetworkManager
import com.tortetec.sheng.model.User

object Session {

    /**
     * Each call rereads and reparses the stored JSON; a missing key yields null.
     */
    fun getUser(): User? {
        val sharedPreferences = MyApplication.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE)
        val userJson = sharedPreferences.getString("user", null)
        return if (userJson != null)
            Gson().fromJson(userJson, User::class.java)
        else
            null
    }

    fun setUser(value: User?) {
        // For null, Gson writes the literal "null", which getUser decodes back to null, so isLogin
        // becomes false. apply updates the in-memory preferences at once and writes to disk later.
        val userJson = Gson().toJson(value)
        MyApplication.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("user", userJson).apply()
    }

    fun isLogin(): Boolean {
        return getUser() != null
    }

    fun logout() {
        setUser(null)
        BaichuanUtil.logout()
        NetworkManager.getInstance().clearJwtToken()
    }
}
