/*
 * Reads device and app facts: the default locale's language, the available locales, the Android
 * release, the device model and brand, and this app's version name from PackageManager.
 */
package com.tortetec.sheng.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import java.util.Locale

object SystemUtil {

    /**
     * 获取系统语言
     */
    fun getSystemLanguage(): String {
        // Returns only the language code of the default locale, e.g. "zh" for zh_CN.
        return Locale.getDefault().language
    }

    /**
     * 获取系统语言列表
     */
    fun getSystemLanguageList(): Array<Locale> {
        return Locale.getAvailableLocales()
    }

    /**
     * 获取系统版本
     */
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 获取手机型号
     */
    fun getSystemModel(): String {
        return Build.MODEL
    }

    /**
     * 获取手机厂商
     */
    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    /**
     * 获取版本名称
     */
    fun getVersionName(context: Context): String {
        var versionName = ""
        val pm = context.packageManager
        try {
            val packageInfo: PackageInfo
            // On API 33 and up the PackageInfoFlags overload is used, because the int overload is
            // deprecated there. Older versions only have the int form. Flags of 0 request no extra
            // package details.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = pm.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                packageInfo = pm.getPackageInfo(context.packageName, 0)
            }
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package is not found, the error is logged and the initial empty string is
            // returned instead of throwing.
            e.printStackTrace()
        }

        return versionName
    }
}
