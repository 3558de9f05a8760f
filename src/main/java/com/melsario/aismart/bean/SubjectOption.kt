/*
 * Makes one question option Parcelable so it can be passed between Android components.
 * writeToParcel writes the fields one by one, and CREATOR rebuilds the option by reading them back
 * in the same order.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

data class SubjectOption(val answerValue:String,val id:Int,
    val option:String,val optionTitle:String,val questionId:Int,
    var check:Int):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in constructor order; createFromParcel reads them in exactly this order, so
     * reordering either side scrambles the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answerValue)
        parcel.writeInt(id)
        parcel.writeString(option)
        parcel.writeString(optionTitle)
        parcel.writeInt(questionId)
        parcel.writeInt(check)
    }

    companion object CREATOR : Parcelable.Creator<SubjectOption> {
        override fun createFromParcel(parcel: Parcel): SubjectOption {
            // Each !! turns a null string read from the parcel into a NullPointerException rather
            // than a null field.
            return SubjectOption(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<SubjectOption?> {
            return arrayOfNulls(size)
        }
    }

}
