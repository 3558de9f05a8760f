/*
 * Holds one province's indicator row for a year, with admission rates as Strings and separate 211
 * and 985 rates, unlike BoardMapIndicatorDataDto's single combined Float.
 */
package com.melsario.aismart.bean

data class BoardMapIndicatorDataVo(
    val acceptanceRate211:String,//211录取率
    val acceptanceRate985:String,//985录取率
    val acceptanceRateJuniorBatch:String,//专科层次录取率
    val acceptanceRateOneBatch:String,//一批次录取率
    val acceptanceRateSecondBatch:String,//二批次录取率
    val id:Int,
    val indicator1: Float,
    val indicator1String:String,
    val indicator2: Int,
    val indicator3: Int,
    val indicator4: String,
    val indicator5: Int,
    val indicator6: Int,
    val indicator7: Int,
    val province:String,
    val sort: Int,
    val year:Int,
)
