package com.melsario.aismart.event

/**
 * 搜索条件填充
 */
data class FillSearchEvent(
    var index:Int, var cityList: MutableList<String>,var eduTypeList: MutableList<String>,var schoolFeatureList: MutableList<String>,var schoolTypeList: MutableList<String>,var specialityList: MutableList<String>)
