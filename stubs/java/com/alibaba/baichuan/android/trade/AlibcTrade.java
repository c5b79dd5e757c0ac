// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry).
// Opens what was asked: the URL in the given WebView, or else in whatever app handles an
// ACTION_VIEW of it. It never reports a trade as done; a URL nothing can open is reported to the
// callback as onFailure(-1, msg), on the main looper.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public final class AlibcTrade {
  private static final String TAG = "AlibcTrade";

  private AlibcTrade() {}

  /** Returns 0 when the page was handed on, -1 when nothing could open it. */
  public static int openByUrl(Activity activity, String pageName, String url, WebView webView,
      WebViewClient webViewClient, WebChromeClient webChromeClient, AlibcShowParams showParams,
      AlibcTaokeParams taokeParams, Map<String, String> trackParams,
      AlibcTradeCallback callback) {
    if (url == null || url.isEmpty()) {
      return fail(callback, "链接为空");
    }
    if (webView != null) {
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setDomStorageEnabled(true);
      webView.setWebViewClient(webViewClient);
      webView.setWebChromeClient(webChromeClient);
      webView.loadUrl(url);
      return 0;
    }
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      return 0;
    } catch (ActivityNotFoundException e) {
      return fail(callback, "没有可以打开该链接的应用");
    } catch (RuntimeException e) {
      Log.w(TAG, "open failed: " + url, e);
      return fail(callback, "打开链接失败");
    }
  }

  /** Opens the page's URL as openByUrl does. */
  public static int openByBizCode(Activity activity, AlibcMyCartsPage page, WebView webView,
      WebViewClient webViewClient, WebChromeClient webChromeClient, String bizCode,
      AlibcShowParams showParams, AlibcTaokeParams taokeParams, Map<String, String> trackParams,
      AlibcTradeCallback callback) {
    return openByUrl(activity, bizCode, page.getUrl(), webView, webViewClient, webChromeClient,
        showParams, taokeParams, trackParams, callback);
  }

  private static int fail(final AlibcTradeCallback callback, final String msg) {
    if (callback != null) {
      new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(-1, msg));
    }
    return -1;
  }
}
