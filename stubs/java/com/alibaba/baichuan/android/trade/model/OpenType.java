// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): where a page opens.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
  Auto,
  Native
}
