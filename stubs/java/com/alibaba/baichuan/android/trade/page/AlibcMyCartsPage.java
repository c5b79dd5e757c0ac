// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): the Taobao cart page,
// opened by the stand-in AlibcTrade at its mobile web address.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage {
  public String getUrl() {
    return "https://h5.m.taobao.com/mlapp/cart.html";
  }
}
