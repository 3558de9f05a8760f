package com.melsario.aismart.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 学生自评 question: the page shows name and the five answers of questionAnswer.
 */
@Parcelize
data class QuestionA(
    val id: Int,
    val name: String,
    val questionAnswer: QuestionAAnswer?
) : Parcelable

/**
 * The answer set of one QuestionA; id goes back with the chosen answer.
 */
@Parcelize
data class QuestionAAnswer(
    val id: Int,
    val answer1: String?,
    val answer2: String?,
    val answer3: String?,
    val answer4: String?,
    val answer5: String?
) : Parcelable
