/*
 * Holds a titled, timed node with an optional list of SecondNodeX children, and writes it to and
 * reads it from a Parcel in matching order.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class SecondNode(
    val secondNodes: List<SecondNodeX>?,
    val time: String,
    val title: String
):Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt()==0) null else List(parcel.readInt()) {
            // parcelableCreator looks up the SecondNodeX creator by type, so each child is rebuilt
            // from the current parcel position.
            parcelableCreator<SecondNodeX>().createFromParcel(parcel)
        }, parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The presence flag is written first so the reader can tell null apart from an empty list,
        // which is written as 1 then 0.
        if (secondNodes == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(secondNodes.size)
            secondNodes.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        parcel.writeString(time)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<SecondNode> {
        override fun createFromParcel(parcel: Parcel): SecondNode {
            return SecondNode(parcel)
        }

        override fun newArray(size: Int): Array<SecondNode?> {
            return arrayOfNulls(size)
        }
    }

}
