package com.melsario.aismart.bean

//首页VIP数据
data class HomeVIPImageDataModel(
    var info: VIPListCellDataModel,
    var isBuy: Boolean,
    var popularize: Boolean,
)
