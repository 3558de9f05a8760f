/*
 * Carries six strings as a Parcelable. writeToParcel writes them in declaration order, the Parcel
 * constructor reads them back in that order, and CREATOR rebuilds instances from a Parcel.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

data class ThirdNodeX(
    val batchNum: String,
    val dateEnd: String,
    val dateStart: String,
    val id: String,
    val provinceId: String,
    val timeId: String
) : Parcelable {
    /**
     * Reads must follow the write order exactly; a null string fails the non-null assertion.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    /**
     * A Parcel keeps values by position only, so reordering these breaks reading.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(batchNum)
        writeString(dateEnd)
        writeString(dateStart)
        writeString(id)
        writeString(provinceId)
        writeString(timeId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdNodeX> = object : Parcelable.Creator<ThirdNodeX> {
            override fun createFromParcel(source: Parcel): ThirdNodeX = ThirdNodeX(source)
            override fun newArray(size: Int): Array<ThirdNodeX?> = arrayOfNulls(size)
        }
    }
}
