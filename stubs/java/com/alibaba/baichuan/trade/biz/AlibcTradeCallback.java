// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): result of opening a page.
package com.alibaba.baichuan.trade.biz;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {
  void onTradeSuccess(AlibcTradeResult tradeResult);

  void onFailure(int code, String msg);
}
