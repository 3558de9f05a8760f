/*
 * Holds one enrollment guide record and lets Android pass it between components by flattening it
 * into a Parcel. writeToParcel writes the eleven fields in declaration order. The Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order, so
 * the two lists must always change together.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

data class EnrollmentGuideDetail(
    val baseUniversityInfoId: Int,//报考指南所属院校信息表ID
    val createBy: String,//创建者
    val createTime: String,//创建时间
    val delFlag: Boolean,//标识：0代表存在 1代表删除
    val enrollmentGuideContent: String,//详情
    val enrollmentGuideTitle: String,//标题
    val id: Int,//报考指南信息ID
    val remark: String,//备注
    val updateBy: String,//更新者
    val updateTime: String,//更新时间
    val year: Int//年份
):Parcelable{
    /**
     * Every string is read with !!, so a parcel carrying a null string throws here. writeToParcel
     * never writes one, because every field is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(baseUniversityInfoId)
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        // The Boolean is stored as an int: true becomes 1, and the reader treats any nonzero value
        // as true.
        parcel.writeInt(if (delFlag) 1 else 0)
        parcel.writeString(enrollmentGuideContent)
        parcel.writeString(enrollmentGuideTitle)
        parcel.writeInt(id)
        parcel.writeString(remark)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeInt(year)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR so the Android framework can find it when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<EnrollmentGuideDetail> {
        override fun createFromParcel(parcel: Parcel): EnrollmentGuideDetail {
            return EnrollmentGuideDetail(parcel)
        }

        override fun newArray(size: Int): Array<EnrollmentGuideDetail?> {
            return arrayOfNulls(size)
        }
    }
}
