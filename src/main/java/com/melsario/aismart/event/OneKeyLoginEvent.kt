package com.melsario.aismart.event

/**
 *    desc   : 一键登录回调类
 */

data class OneKeyLoginEvent(val type:Int, val data:Any)
