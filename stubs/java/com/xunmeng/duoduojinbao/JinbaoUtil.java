// Stand-in for the Pinduoduo Jinbao SDK (not served by any registry).
// openPdd opens the URL with an ACTION_VIEW intent (the Pinduoduo app or a browser) and hands on
// backUrl, the address to return to, as the extra "backUrl". init(context) must run first (MyApplication.init).
package com.xunmeng.duoduojinbao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class JinbaoUtil {
  private static final String TAG = "JinbaoUtil";
  private static Context context;

  private JinbaoUtil() {}

  public static void init(Context context) {
    JinbaoUtil.context = context.getApplicationContext();
  }

  public static void openPdd(String url, String backUrl) {
    if (context == null) {
      Log.w(TAG, "not initialised, cannot open " + url);
      return;
    }
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("backUrl", backUrl);
      context.startActivity(intent);
    } catch (RuntimeException e) {
      Log.w(TAG, "open failed: " + url, e);
    }
  }
}
