/*
 * Holds one year's admission rates as Floats, merging 211 and 985 into one field.
 */
package com.melsario.aismart.bean

data class BoardMapIndicatorDataDto(
    val acceptanceRate985211:Float,//211985录取率
    val acceptanceRateJuniorBatch:Float,//专科层次录取率
    val acceptanceRateOneBatch:Float,//一批次录取率
    val acceptanceRateSecondBatch:Float,//二批次录取率
    val year:Int,
)
