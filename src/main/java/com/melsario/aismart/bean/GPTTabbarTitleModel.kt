package com.melsario.aismart.bean

//聊天界面tabbar数据
data class GPTTabbarTitleModel(
    var firstTitle: String,
    var menuTitle: String
)
