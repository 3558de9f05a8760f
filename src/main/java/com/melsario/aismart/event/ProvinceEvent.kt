package com.melsario.aismart.event

/**
 *    desc   :省份
 */

data class ProvinceEvent(val id: Int?, var name: String?) // 省份
