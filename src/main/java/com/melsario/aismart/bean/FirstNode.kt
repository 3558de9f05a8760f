/*
 * Groups a titled, timed list of FirstNodeX entries and makes it Parcelable. The list is written
 * inline as a 0/1 presence flag, then, when present, the count and each item as FirstNodeX writes
 * itself. Time and title follow, and the Parcel constructor reads the same sequence back.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

data class FirstNode(
        val firstNodes: List<FirstNodeX>?,
        var time: String,
        val title: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
            // presence flag, then size and items
            if (parcel.readInt() == 0) null else List(parcel.readInt()) { FirstNodeX.CREATOR.createFromParcel(parcel) },
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // A null list writes only the 0 flag, so no count follows. An empty list writes 1 then 0
        // and comes back as an empty list, not null.
        if (firstNodes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(firstNodes.size)
            // Items are written without a type marker, so the reader must already know they are
            // FirstNodeX. For example, two nodes give 1, 2, node, node.
            firstNodes.forEach {
                it.writeToParcel(parcel, flags)
            }

        }
        parcel.writeString(time)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FirstNode> {
        override fun createFromParcel(parcel: Parcel): FirstNode {
            return FirstNode(parcel)
        }

        override fun newArray(size: Int): Array<FirstNode?> {
            return arrayOfNulls(size)
        }
    }
}
