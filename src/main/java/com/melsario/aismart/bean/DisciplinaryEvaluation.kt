/*
 * Holds one discipline assessment record as eight plain string fields.
 */
package com.melsario.aismart.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DisciplinaryEvaluation(
    val assessmentResult: String,
    val code: String,
    val disciplineFields: String,
    val firstDisciplineName: String,
    val id: String,
    val schoolName: String,
    val searchBy: String,
    val searchName: String
) : Parcelable
