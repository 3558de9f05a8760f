/*
 * Parcelable record of a time, a title and an optional list of ThirdNodeX children. The list is
 * encoded as a presence flag, then a count, then each child's own parcel data, and the two strings
 * follow.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

data class ThirdNode(val thirdNodes: List<ThirdNodeX>?,
    val time:String,val title:String):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Flag 0 marks a null list and 1 a present one, so null and empty stay distinct; an empty
        // list writes 1 then 0.
        if (thirdNodes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val _thirdNodes = thirdNodes
            parcel.writeInt(_thirdNodes.size)
            for (_item in _thirdNodes) {
                _item.writeToParcel(parcel,flags)
            }
        }
        parcel.writeString(time)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ThirdNode> {
        override fun createFromParcel(parcel: Parcel): ThirdNode {
            // Mirrors writeToParcel: a 0 flag yields null; otherwise the count sizes the list, and
            // the children are read in the order they were written.
            val thirdNodes = if (parcel.readInt() == 0) {
                null
            } else {
                val thirdNodesLength = parcel.readInt()
                ArrayList<ThirdNodeX>(thirdNodesLength).apply {
                    for (i in 0 until thirdNodesLength) {
                        add(ThirdNodeX.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            // The strings are read only after every child, matching the write order.
            return ThirdNode(thirdNodes,parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ThirdNode?> {
            return arrayOfNulls(size)
        }
    }

}
