/*
 * Holds two app-wide helpers: one copies text to the clipboard, also saves it under copyString in
 * the private data preferences and confirms with a toast; the other checks whether any activity
 * can handle a URL scheme.
 */
package com.tortetec.sheng.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.tortetec.sheng.MyApplication

object MyUtil {
    fun copy(string: String) {
        val clipboardManager =
            MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, string))
        val preferences = MyApplication.getInstance()
            .getSharedPreferences("data", Context.MODE_PRIVATE)
        // apply writes asynchronously, so the copy returns without waiting on disk.
        preferences
            .edit()
            .putString("copyString", string)
            .apply()
        Toast.makeText(MyApplication.getInstance(), "复制成功", Toast.LENGTH_SHORT).show()
    }

    fun isAppInstalled(context: Context, urlScheme: String): Boolean {
        val packageManager = context.packageManager
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme))
            // Android 13 and later take the flag wrapped in ResolveInfoFlags; older versions use
            // the int overload.
            val resolveInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
            } else {
                packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            }
            // Non-null means some default-category activity handles the scheme; any exception also
            // ends in false.
            return resolveInfo != null
        } catch (ignore: Exception) {
        }
        return false
    }
}
