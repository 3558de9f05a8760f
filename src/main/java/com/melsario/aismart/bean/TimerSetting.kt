/*
 * Combines four node objects into one Parcelable by writing each node straight into the same
 * Parcel, one after another. The sequence is first, fourth, second, third. Reading works only
 * because the Parcel constructor calls the node creators in that same sequence on the same Parcel.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

data class TimerSetting(
    val firstNode: FirstNode,
    val fourthNode: FourthNode,
    val secondNode: SecondNode,
    val thirdNode: ThirdNode
) : Parcelable {
    // Nested nodes are written inline, without class names, and read back through their creators.
    constructor(source: Parcel) : this(
        FirstNode.CREATOR.createFromParcel(source),
        FourthNode.CREATOR.createFromParcel(source),
        SecondNode.CREATOR.createFromParcel(source),
        ThirdNode.CREATOR.createFromParcel(source)
    )

    override fun describeContents() = 0

    /**
     * Keep this sequence identical to the constructor's reads, because nothing in the Parcel marks
     * where one node ends and the next begins.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        firstNode.writeToParcel(dest, flags)
        fourthNode.writeToParcel(dest, flags)
        secondNode.writeToParcel(dest, flags)
        thirdNode.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimerSetting> = object : Parcelable.Creator<TimerSetting> {
            override fun createFromParcel(source: Parcel): TimerSetting = TimerSetting(source)
            override fun newArray(size: Int): Array<TimerSetting?> = arrayOfNulls(size)
        }
    }
}
