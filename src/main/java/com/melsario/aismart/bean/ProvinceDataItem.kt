/*
 * Groups score records under a year label; the list may be null.
 */
package com.melsario.aismart.bean

data class ProvinceDataItem(
    var year:String,
    var valueList:List<ProvinceData>?
)
