/*
 * Holds an enrollment guide's id, title and creation time, parcelable for passing between
 * components.
 */
package com.melsario.aismart.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EnrollmentGuide(
    val id: Int,
    val enrollmentGuideTitle: String,
    val createTime: String
) : Parcelable
