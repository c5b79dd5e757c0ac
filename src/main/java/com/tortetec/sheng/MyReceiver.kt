package com.tortetec.sheng

import cn.jpush.android.service.JPushMessageReceiver

/**
 * 自定义JPush message 接收器
 */
class MyReceiver: JPushMessageReceiver() {

}
