/*
 * Immutable record of five strings, parcelable so it can pass between Android components.
 */
package com.melsario.aismart.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SecondNodeX (
	val appUrl: String,
	val id: String,
	val name: String,
	val provinceId: String,
	val timeId: String
):Parcelable{

}
