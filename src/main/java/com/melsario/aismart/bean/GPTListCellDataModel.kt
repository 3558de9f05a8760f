/*
 * Holds one chat list entry with its text, session and question ids, and integer state codes.
 */
package com.melsario.aismart.bean

data class GPTListCellDataModel(
    var id: String,
    var content: String,
    var sessionId: String,
    var type: Int,
    var qusetionId: String,
    var answerState: Int,
    var thumbUp: Int,
    var gpt_show_title: String,
    var aigc: String
)
