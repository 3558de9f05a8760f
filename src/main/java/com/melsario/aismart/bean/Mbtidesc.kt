package com.melsario.aismart.bean

/**
id
名称
描述
代表人物
 */
data class Mbtidesc(
    val desc: String,
    val id: String,
    val name: String,
    val representativeFigure: String,
    val type: String
)
