/*
 * Describes one time-range entry with dates, a subject type, optional ids and a display flag, and
 * makes it Parcelable so lists of it can travel inside FirstNode. The strings go out first and the
 * boolean last as an int. The nullable id, provinceId and timeId are the only strings read without
 * !!.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

data class FirstNodeX(
        var date: String,
        val id: String? = "",
        val provinceId: String? = "",
        val subjectType: String,//0理科  1文科  3物理 历史
        val timeEnd: String,
        val timeId: String? = "",
        val timeStart: String,
        var isNeedShow: Boolean = true
) : Parcelable {
    /**
     * Read order mirrors writeToParcel field for field. Defaults like id = "" apply only to direct
     * construction; here every non-null string must be present in the parcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt() != 0) {
    }

    /**
     * id, provinceId and timeId may be written as null and read back as null. date, subjectType,
     * timeEnd and timeStart must stay non-null, or the reader's !! throws.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(id)
        parcel.writeString(provinceId)
        parcel.writeString(subjectType)
        parcel.writeString(timeEnd)
        parcel.writeString(timeId)
        parcel.writeString(timeStart)
        // true writes 1, and any nonzero int reads back as true.
        parcel.writeInt(if (isNeedShow) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * FirstNode's reader calls this CREATOR directly for each list item.
     */
    companion object CREATOR : Parcelable.Creator<FirstNodeX> {
        override fun createFromParcel(parcel: Parcel): FirstNodeX {
            return FirstNodeX(parcel)
        }

        override fun newArray(size: Int): Array<FirstNodeX?> {
            return arrayOfNulls(size)
        }
    }
}
