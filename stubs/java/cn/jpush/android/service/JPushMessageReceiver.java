// Stand-in for the JPush SDK (not served by any registry): the receiver base of push messages.
// No push service runs, so nothing arrives.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
