// Stand-in for the JD Kepler SDK (not served by any registry): progress of opening a JD page.
package com.kepler.jd.Listener;

public interface OpenAppAction {
  /** The page was handed to an app that opens it. */
  int STATE_OPENED = 3;
  /** No app on the device opens the page. */
  int STATE_NOT_INSTALLED = 4;
  /** Opening failed for another reason. */
  int STATE_FAILED = 1000;

  void onStatus(int state);
}
