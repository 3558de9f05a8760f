package com.melsario.aismart.bean

/**
 * 政策解读文章: the list shows cover, title, source and time; the detail page adds the
 * introduction and the rich-text content.
 */
data class PolicyInterpretationDetail(
    val id: Int,
    val coverTitle: String,
    val coverImage: String,
    val introduction: String,
    val source: String,
    val createTime: String,
    val content: String
)
