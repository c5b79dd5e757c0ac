// Stand-in for the Alibaba Baichuan sign-in SDK (not served by any registry): sign-in result.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
  void onSuccess(int loginResult, String openId, String userNick);

  void onFailure(int code, String msg);
}
