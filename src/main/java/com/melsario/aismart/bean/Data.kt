package com.melsario.aismart.bean

//院校资讯中的Data数据类
data class Data(
    val baseUniversityInfoId: Int,
    val createBy: Int,
    val createTime: String,
    val dataSource: String,
    val delFlag: Boolean,
    val enrollmentGuideContent: String,
    val enrollmentGuideTitle: String,
    val id: Int,
    val remark: String,
    val updateBy: Int,
    val updateTime: String,
    val year: Int
)
