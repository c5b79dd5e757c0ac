// Stand-in for the Umeng remote config SDK (its common SDK is not served by any registry).
// The values come from assets/remote_config.json, which ships with the app, instead of a server.
// init(context) loads it (MyApplication.init); getConfigValue gives null for an unknown key.
package com.umeng.cconfig;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class UMRemoteConfig {
  private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

  private JSONObject values = new JSONObject();

  private UMRemoteConfig() {}

  public static UMRemoteConfig getInstance() {
    return INSTANCE;
  }

  public void init(Context context) {
    try (InputStream in = context.getAssets().open("remote_config.json")) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      values = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    } catch (Exception e) {
      Log.e("UMRemoteConfig", "remote_config.json not loaded", e);
    }
  }

  public String getConfigValue(String key) {
    return values.has(key) ? values.optString(key) : null;
  }
}
