/*
 * Parcelable record of an optional FourthNodeX list plus time and title strings. writeToParcel and
 * createFromParcel must use the same field order, because the parcel carries no field names.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

data class FourthNode(
    val fourthNodes: List<FourthNodeX>?,
    val time: String,
    val title: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading int marks whether the list is null (0) or present (1). An empty list is
        // written as 1 then size 0, so it comes back as an empty list, not null.
        if (fourthNodes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(fourthNodes.size)
            // Each child is written inline with no type header, so the reader must rebuild it
            // through FourthNodeX.CREATOR.
            fourthNodes.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeString(time)
        dest.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FourthNode> {
        override fun createFromParcel(parcel: Parcel): FourthNode {
            val fourthNodes = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<FourthNodeX>(size).apply {
                    repeat(size) {
                        add(FourthNodeX.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            // Both strings are read after the list, matching the write order. `!!` throws
            // NullPointerException if a null string is read.
            return FourthNode(
                fourthNodes,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FourthNode?> {
            return arrayOfNulls(size)
        }
    }
}
