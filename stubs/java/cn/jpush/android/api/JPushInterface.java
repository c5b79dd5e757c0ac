// Stand-in for the JPush SDK (not served by any registry).
// getRegistrationID gives this install's id: drawn once and kept in preferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class JPushInterface {
  private JPushInterface() {}

  public static synchronized String getRegistrationID(Context context) {
    SharedPreferences prefs =
        context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    String id = prefs.getString("registration_id", null);
    if (id == null) {
      id = UUID.randomUUID().toString().replace("-", "");
      prefs.edit().putString("registration_id", id).apply();
    }
    return id;
  }
}
