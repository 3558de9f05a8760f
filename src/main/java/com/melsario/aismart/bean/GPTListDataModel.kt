/*
 * Groups a nullable, mutable list of chat entries under a fixed id.
 */
package com.melsario.aismart.bean

data class GPTListDataModel(
    var detailList: MutableList<GPTListCellDataModel>?,
    val id: String
)
