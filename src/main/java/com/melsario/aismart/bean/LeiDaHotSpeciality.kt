package com.melsario.aismart.bean

//雷达图（专业细分）
data class LeiDaHotSpeciality(
    var index: Int,
    var name: String,
    var tag: List<String>,//多维度
    var hotValue: Int
)
