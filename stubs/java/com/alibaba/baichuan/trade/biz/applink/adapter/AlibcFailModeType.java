// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): what to do when the
// Taobao app can't be opened.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
  AlibcNativeFailModeNONE,
  AlibcNativeFailModeJumpH5
}
