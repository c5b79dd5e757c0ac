package com.tortetec.sheng

import cn.jpush.android.service.JCommonService

/**
 * 自定义JPush message 接收Service
 */
class MyService: JCommonService() {

}
