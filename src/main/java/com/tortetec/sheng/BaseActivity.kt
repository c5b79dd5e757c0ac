/*
 * Defers a caller-supplied login callback until the activity is next resumed. A receiver
 * registered in onCreate for the login-success broadcast only sets a flag when a callback is
 * pending. onResume then runs that callback once and clears both the flag and the callback. Every
 * subclass except MainActivity also gets an up button that finishes it.
 */
package com.tortetec.sheng

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    private lateinit var loginSuccessReceiver: LoginSuccessReceiver
    /**
     * Set by the receiver and consumed in onResume, so the callback runs on resume rather than
     * inside onReceive.
     */
    private var shouldRunLoginSuccessCallback:Boolean = false
    private var loginSuccessCallback:(()->Unit)? = null
    fun setLoginSuccessCallback(callback: () -> Unit) { loginSuccessCallback = callback }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this !is MainActivity) supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.tortetec.sheng.LOGIN_SUCCESS")
        loginSuccessReceiver = LoginSuccessReceiver()
        registerReceiver(loginSuccessReceiver, intentFilter)
    }

    override fun onResume() {
        super.onResume()
        if (shouldRunLoginSuccessCallback) {
            // Resetting both after the call makes each set callback fire at most once.
            loginSuccessCallback!!()
            shouldRunLoginSuccessCallback = false
            loginSuccessCallback = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(loginSuccessReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow closes this screen instead of navigating to a parent activity.
            finish()
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    inner class LoginSuccessReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (loginSuccessCallback != null) {
                shouldRunLoginSuccessCallback = true
            }
        }
    }

}
