package com.tortetec.sheng.util

import android.content.Context
import com.tortetec.sheng.lib.NetworkManager
import okhttp3.FormBody
import okhttp3.Request

/**
 * Builds the requests of the screens and utils; every URL goes through NetworkManager.resolveUrl.
 */
object HttpUtil {

    fun request(url: String, context: Context): Request {
        return Request.Builder()
            .url(NetworkManager.resolveUrl(url))
            .get()
            .build()
    }

    /**
     * Form POST. Keys and values are sent as their strings; an entry with a null key or value is left out.
     */
    fun postRequest(url: String, params: Map<*, *>, context: Context): Request {
        val formBodyBuilder = FormBody.Builder()
        params.forEach { (key, value) ->
            if (key != null && value != null) {
                formBodyBuilder.add(key.toString(), value.toString())
            }
        }
        return Request.Builder()
            .url(NetworkManager.resolveUrl(url))
            .post(formBodyBuilder.build())
            .build()
    }

    /**
     * Delivers the device's OAID. Android has no public API for it, so this delivers "" (no OAID),
     * on the calling thread.
     */
    fun getOaid(context: Context, callback: (String) -> Unit) {
        callback("")
    }
}
