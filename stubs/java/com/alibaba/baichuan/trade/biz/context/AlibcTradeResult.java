// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): a finished trade.
// The stand-in never reports one.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
