// Stand-in for the JD Kepler SDK (not served by any registry).
// openJDUrlPage opens the URL with an ACTION_VIEW intent (the JD app or a browser) and reports
// through OpenAppAction: STATE_OPENED, STATE_NOT_INSTALLED when no app handles it, STATE_FAILED
// otherwise. The timeout is not used: the intent is handed on at once.
package com.kepler.jd.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public final class KeplerApiManager {
  private static final WebViewService WEB_VIEW_SERVICE = new WebViewService();

  private KeplerApiManager() {}

  public static WebViewService getWebViewService() {
    return WEB_VIEW_SERVICE;
  }

  public static final class WebViewService {
    public void openJDUrlPage(String url, KeplerAttachParameter attachParameter, Context context,
        OpenAppAction action, int timeout) {
      int state;
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        state = OpenAppAction.STATE_OPENED;
      } catch (ActivityNotFoundException e) {
        state = OpenAppAction.STATE_NOT_INSTALLED;
      } catch (RuntimeException e) {
        Log.w("KeplerApiManager", "open failed: " + url, e);
        state = OpenAppAction.STATE_FAILED;
      }
      if (action != null) {
        action.onStatus(state);
      }
    }
  }
}
