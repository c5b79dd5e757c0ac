// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): the affiliate ids sent
// with a page. The stand-in only carries them.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
  public final String pid;
  public final String unionId;
  public final String subPid;

  public AlibcTaokeParams(String pid, String unionId, String subPid) {
    this.pid = pid;
    this.unionId = unionId;
    this.subPid = subPid;
  }
}
