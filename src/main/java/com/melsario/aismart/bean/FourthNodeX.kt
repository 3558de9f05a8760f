/*
 * Parcelable record of six strings. writeToParcel writes them in declaration order, and
 * createFromParcel reads them back in that same order. Reordering either side silently swaps
 * values between fields. FourthNode embeds these records inline in its own parcel.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

data class FourthNodeX(
    val batchNum: String,
    val dateEnd: String,
    val dateStart: String,
    val id: String,
    val provinceId: String,
    val timeId: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(batchNum)
        dest.writeString(dateEnd)
        dest.writeString(dateStart)
        dest.writeString(id)
        dest.writeString(provinceId)
        dest.writeString(timeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FourthNodeX> {
        override fun createFromParcel(parcel: Parcel): FourthNodeX {
            // The arguments match the six writes by position. `!!` throws if a null string is
            // read.
            return FourthNodeX(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FourthNodeX?> {
            return arrayOfNulls(size)
        }
    }
}
