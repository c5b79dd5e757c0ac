// Stand-in for the app's remote error reporting (its service can't be had): writes the report
// to the device log instead of sending it.
package unnamed;

import android.util.Log;

public final class LogSender {
  private static final String TAG = "LogSender";

  private LogSender() {}

  public static void sendLog(String level, String message) {
    if ("error".equals(level)) {
      Log.e(TAG, message);
    } else if ("warn".equals(level)) {
      Log.w(TAG, message);
    } else {
      Log.i(TAG, level + ": " + message);
    }
  }
}
