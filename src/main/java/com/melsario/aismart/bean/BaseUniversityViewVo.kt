/*
 * Holds one record keyed by baseUniversityInfoId, with image name, title, URL and audit fields,
 * and lets Android pass it between components in a Parcel. writeToParcel writes the eleven fields
 * in constructor order, and Creator reads them back in that same order, so the two must change
 * together.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

data class BaseUniversityViewVo(
    val baseUniversityInfoId: Int,
    val createBy: Int,
    val createTime: String,
    val delFlag: String,
    val id: Int,
    val imageName: String,
    val imageTitle: String,
    val imageUrl: String,
    val remark: String,
    val updateBy: String,
    val updateTime: String
) : Parcelable {

    /**
     * The write order is the parcel format; reordering or adding a field here without matching
     * createFromParcel shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(baseUniversityInfoId)
        parcel.writeInt(createBy)
        parcel.writeString(createTime)
        parcel.writeString(delFlag)
        parcel.writeInt(id)
        parcel.writeString(imageName)
        parcel.writeString(imageTitle)
        parcel.writeString(imageUrl)
        parcel.writeString(remark)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BaseUniversityViewVo> {
        /**
         * Each !! throws if a string slot reads as null, which only a parcel not written by
         * writeToParcel would give.
         */
        override fun createFromParcel(parcel: Parcel): BaseUniversityViewVo {
            return BaseUniversityViewVo(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BaseUniversityViewVo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseUniversityViewVo> = Creator()
    }
}
