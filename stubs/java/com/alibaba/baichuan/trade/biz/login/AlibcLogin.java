// Stand-in for the Alibaba Baichuan sign-in SDK (not served by any registry).
// No real Taobao account can be had, so showLogin signs in one local stand-in account: openId
// "standin-" + a random id stored once per install, nick "淘宝用户", no avatar, and a fresh
// access token each time. This only lets the app's own server-side login (login/baichuan on the
// backend) run; that server, not this class, decides whether the login is accepted.
// init(context) must run first (MyApplication.init); until then showLogin fails.
// Callbacks come on the main looper.
package com.alibaba.baichuan.trade.biz.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AlibcLogin {
  private static final AlibcLogin INSTANCE = new AlibcLogin();

  private Context context;
  private Session session;

  public static AlibcLogin getInstance() {
    return INSTANCE;
  }

  public void init(Context context) {
    this.context = context.getApplicationContext();
  }

  /** The signed-in account, or null. */
  public Session getSession() {
    return session;
  }

  public void showLogin(final AlibcLoginCallback callback) {
    Handler handler = new Handler(Looper.getMainLooper());
    if (context == null) {
      handler.post(() -> callback.onFailure(-1, "登录服务未初始化"));
      return;
    }
    SharedPreferences prefs = context.getSharedPreferences("alibc_standin", Context.MODE_PRIVATE);
    String accountId = prefs.getString("account_id", null);
    if (accountId == null) {
      accountId = UUID.randomUUID().toString().replace("-", "");
      prefs.edit().putString("account_id", accountId).apply();
    }
    final Session s = new Session();
    s.userid = accountId;
    s.openId = "standin-" + accountId;
    s.nick = "淘宝用户";
    s.avatarUrl = "";
    s.topAccessToken = UUID.randomUUID().toString().replace("-", "");
    session = s;
    handler.post(() -> callback.onSuccess(0, s.openId, s.nick));
  }

  /** Callers may declare non-null parameters, so the callback gets "" rather than null. */
  public void logout(final AlibcLoginCallback callback) {
    session = null;
    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(0, "", ""));
  }

  public static class Session {
    public String userid;
    public String openId;
    public String nick;
    public String avatarUrl;
    public String topAccessToken;

    @Override
    public String toString() {
      // The token is left out so that logging the session does not show it.
      return "Session{userid=" + userid + ", openId=" + openId + ", nick=" + nick
          + ", avatarUrl=" + avatarUrl + "}";
    }
  }
}
