/*
 * Routes a link to the matching opener, chosen by an open-type string: each OPEN_TYPE_* value
 * selects one branch of open. A branch either starts an in-app activity, hands the URL to
 * BaichuanUtil, JingdongUtil, GoodsClick or VipUtil, sends a WeChat mini program launch request,
 * or fires an ACTION_VIEW intent. Several branches check login through Session. When the user is
 * logged out, they register a callback on a BaseActivity and start LoginActivity, so the open
 * resumes after login. External launches fall back step by step, for example from deep link to
 * mini program to WebViewActivity, and unknown types show an upgrade dialog.
 */
package com.tortetec.sheng.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringDef
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.model.RouterParams
import com.tortetec.sheng.ui.jingdong.JingdongActivity
import com.tortetec.sheng.ui.login.LoginActivity
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object RouterUtil {
    const val TAG = "RouterUtil"

    const val OPEN_TYPE_NATIVE = "native"
    const val OPEN_TYPE_WEBVIEW = "webview"
    const val OPEN_TYPE_WX_MINI_PROGRAM = "wx_mini_program"
    const val OPEN_TYPE_JINGDONG = "jingdong"
    const val OPEN_TYPE_DEEPLINK = "deeplink"
    const val OPEN_TYPE_JINGDONG_APP = "jingdong_app"
    const val OPEN_TYPE_VIP = "vip"
    const val OPEN_TYPE_MEITUAN = "meituan"
    const val OPEN_TYPE_BAICHUAN_WEBVIEW = "baichuan_webview"

    @StringDef(
        OPEN_TYPE_NATIVE,
        OPEN_TYPE_WEBVIEW,
        OPEN_TYPE_WX_MINI_PROGRAM,
        OPEN_TYPE_JINGDONG,
        OPEN_TYPE_DEEPLINK,
        OPEN_TYPE_JINGDONG_APP,
        OPEN_TYPE_VIP,
        OPEN_TYPE_MEITUAN,
        OPEN_TYPE_BAICHUAN_WEBVIEW
    )
    /**
     * SOURCE retention keeps the annotation only at compile time, so at run time openType is a
     * plain String and any value can still reach open.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class OpenType

    /**
     * Each branch reads only the params fields it needs: needLogin, userName, path, deeplink or
     * appName. The meaning of url depends on the branch; in the deeplink branch it is not read at
     * all.
     */
    fun open(url: String, @OpenType openType: String, activity: Activity, params: RouterParams) {
        when (openType) {
            OPEN_TYPE_NATIVE -> {
                // After BaichuanUtil.loginIfNeed completes, the block swaps the "{relation_id}"
                // placeholder for the stored user's relationId, e.g. "a?rid={relation_id}" with
                // relationId "42" becomes "a?rid=42". The block relies on Session holding a user
                // when it runs.
                if (params.needLogin) {
                    BaichuanUtil.loginIfNeed(activity) {
                        val user = Session.getUser()!!
                        val urlWithRelationId = url.replace("{relation_id}", user.relationId)
                        BaichuanUtil.openByUrl(urlWithRelationId, activity)
                    }
                } else {
                    // Without needLogin the url is opened as given, so any "{relation_id}"
                    // placeholder stays in it.
                    BaichuanUtil.openByUrl(url, activity)
                }
            }
            OPEN_TYPE_WX_MINI_PROGRAM -> {
                // Requests the release build of the mini program named by params.userName at
                // params.path.
                val wxApi = WXAPIFactory.createWXAPI(activity, Const.WEIXIN_APP_ID)
                val req = WXLaunchMiniProgram.Req()
                req.userName = params.userName
                req.path = params.path
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                // sendReq returning false leads to the fallback. A non-empty url opens in
                // WebViewActivity; an empty url only produces a failure toast.
                if (!wxApi.sendReq(req)) {
                    if (url != "") {
                        WebViewActivity.actionStart(activity, url)
                    } else {
                        Toast.makeText(activity, "微信小程序打开失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            OPEN_TYPE_WEBVIEW -> {
                WebViewActivity.actionStart(activity, url)
            }
            OPEN_TYPE_JINGDONG -> {
                JingdongActivity.actionStart(activity)
            }
            OPEN_TYPE_DEEPLINK -> {
                // Opens params.deeplink with ACTION_VIEW. If no installed app handles the URI,
                // startActivity throws and the catch shows a dialog saying the link must be opened
                // in the app named by params.appName.
                try {
                    val uri = Uri.parse(params.deeplink)
                    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                        // Assigning flags replaces any earlier flags, then addFlags ORs in
                        // NEW_TASK, so the intent carries both CLEAR_TOP and NEW_TASK.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ContextCompat.startActivity(activity, intent, null)
                } catch (e: Exception) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle("无法打开此链接")
                    builder.setMessage("此链接需要通过" + params.appName + "APP打开")
                    builder.setCancelable(false)
                    // The dialog is not cancelable, so this button with an empty listener is the
                    // only way to dismiss it.
                    builder.setNegativeButton("确定") { _, _ ->
                    }
                    builder.show()
                }
            }
            // With needLogin and a logged-in user, the url is converted at once. A logged-out user
            // in a BaseActivity gets the same conversion deferred until after login. Any other
            // activity only sees a toast. Without needLogin, JingdongUtil opens the url directly.
            OPEN_TYPE_JINGDONG_APP -> {
                if (params.needLogin) {
                    if (Session.isLogin()) {
                        GoodsClick.convertJdURL(activity, null, url)
                    } else {
                        when (activity) {
                            is BaseActivity -> {
                                // The callback is registered before LoginActivity starts, so it is
                                // already in place when login succeeds.
                                activity.setLoginSuccessCallback {
                                    GoodsClick.convertJdURL(activity, null, url)
                                }
                                LoginActivity.actionStart(activity)
                            }
                            else -> {
                                Toast.makeText(activity, "activity is not BaseActivity", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                } else {
                    JingdongUtil.openByUrl(url, activity)
                }
            }
            // This branch ignores params.needLogin and always requires login. It then passes url
            // to VipUtil.generateUrl with no ad code.
            OPEN_TYPE_VIP -> {
                if (Session.isLogin()) {
                    VipUtil.generateUrl(url, null, activity)
                } else {
                    when (activity) {
                        is BaseActivity -> {
                            activity.setLoginSuccessCallback {
                                VipUtil.generateUrl(url, null, activity)
                            }
                            LoginActivity.actionStart(activity)
                        }
                        else -> {
                            Toast.makeText(activity, "activity is not BaseActivity", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            // Tries up to three steps. First it launches params.deeplink, or a built-in URI when
            // that is empty. If that launch throws, it requests a mini program, with userName and
            // path each replaced by a built-in value when empty. If sendReq fails, it opens url in
            // WebViewActivity, or a built-in web address when url is empty.
            OPEN_TYPE_MEITUAN -> {
                try {
                    val uri = Uri.parse(if (params.deeplink == "") "imeituan://www.meituan.com/web?lch=cps:waimai:3:ef0b4c6d0583c6512ce316aad5cf14d2:android0home0icon:33:139311&url=https%3A%2F%2Fclick.meituan.com%2Ft%3Ft%3D1%26c%3D2%26p%3Da9GLVb5zHYeH" else params.deeplink)
                    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ContextCompat.startActivity(activity, intent, null)
                } catch (e: Exception) {
                    val wxApi = WXAPIFactory.createWXAPI(activity, Const.WEIXIN_APP_ID)
                    val req = WXLaunchMiniProgram.Req()
                    req.userName = if (params.userName == "") "gh_870576f3c6f9" else params.userName
                    req.path = if (params.path == "") "/index/pages/h5/h5?lch=cps:waimai:5:ef0b4c6d0583c6512ce316aad5cf14d2:android0home0icon:33:139311&f_userId=1&weburl=https%3A%2F%2Fclick.meituan.com%2Ft%3Ft%3D1%26c%3D2%26p%3D_0MdQr5zHYeH&f_token=1" else params.path
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                    if (!wxApi.sendReq(req)) {
                        var webUrl = url
                        if (webUrl == "") {
                            webUrl = "https://click.meituan.com/t?t=1&c=2&p=iJqLVb5zHYeH"
                        }
                        WebViewActivity.actionStart(activity, webUrl)
                    }
                }
            }
            // The url is passed unchanged to BaichuanUtil.openActivityByUrl.
            OPEN_TYPE_BAICHUAN_WEBVIEW -> {
                BaichuanUtil.openActivityByUrl(url, activity)
            }
            else -> {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("不支持该链接")
                builder.setMessage("请升级省钱酱至最新版本。")
                builder.setCancelable(false)
                builder.setNegativeButton("确定") { _, _ ->
                }
                builder.show()
            }
        }
    }

}
