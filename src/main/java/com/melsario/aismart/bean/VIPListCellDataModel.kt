package com.melsario.aismart.bean

import androidx.annotation.Keep

@Keep
data class VIPListCellDataModel(
    // 会员卡备注
    var membershipCardremarks: String,

    // 状态
    var status: Boolean,

    // 划线价格
    var scribePrice: String,

    // id
    var id: String,

    // vipID
    var vipId: String,

    // 价格
    var price: String,

    // 封面图片
    var coverImage: String,

    // 介绍图片
    var introduceImage: String,

    // 创建时间
    var createTime: String,

    // 名称
    var name: String,

    // iOS商品号
    var iosProductId: String,

    // 活动图片url
    var activityImg: String
)
