package com.melsario.aismart.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 心理测评 question: type 1 is a single choice, any other type orders all options.
 */
@Parcelize
data class QuestionB(
    val id: Int,
    val type: Int,
    val title: String,
    val subject: String,
    val subjectOptionList: List<SubjectOption>
) : Parcelable
