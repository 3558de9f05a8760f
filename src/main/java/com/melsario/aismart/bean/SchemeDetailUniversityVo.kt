/*
 * Carries one university entry of a scheme, including admission data, nested specialities and two
 * mutable flags, across Android Parcels. writeToParcel writes every field in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order, so both
 * must change together.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

data class SchemeDetailUniversityVo(
    val batchNum: String,  //院校录取批次
    val probability: Int,  //录取概率
    val schoolLevel: String,  //院校层次
    val schoolNature: String,  //院校性质
    val serviceType: String,  //服务类型
    val specialityList: List<Speciality>,
    val subjectType: String,  //班级属性
    val baseUniversityInfoId: Int,  //院校基础表主键
    val type: String,  //高校类别
    val minRanking: String,  //省排
    val minScore: String,  //最低分
    val universityCode: String,  //院校代码
    val universityName: String,  //院校名称
    val universitySortNum: String,  //院校排序号
    val universityTag: String,  //标签
    val universityLogo: String,  //学校图标
    val years: String,  //年限
    val year1: String,  //年限
    val universityType: String,  //院校类型
    var check: Boolean,  //是否在方案中
    var aiFlag: Boolean  //是否为ai推荐数据
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; each readString()!! throws
     * if the parcel holds a null string at that position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        List(parcel.readInt()) {
            // The list size is read first, so List(n) calls the Speciality creator n times; for
            // example, a size of 2 consumes two Speciality records before subjectType is read.
            Speciality.CREATOR.createFromParcel(parcel)
        },
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(batchNum)
        parcel.writeInt(probability)
        parcel.writeString(schoolLevel)
        parcel.writeString(schoolNature)
        parcel.writeString(serviceType)
        // The length prefix tells the reader how many nested records follow; an empty list writes
        // 0 and no elements.
        parcel.writeInt(specialityList.size)
        specialityList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(subjectType)
        parcel.writeInt(baseUniversityInfoId)
        parcel.writeString(type)
        parcel.writeString(minRanking)
        parcel.writeString(minScore)
        parcel.writeString(universityCode)
        parcel.writeString(universityName)
        parcel.writeString(universitySortNum)
        parcel.writeString(universityTag)
        parcel.writeString(universityLogo)
        parcel.writeString(years)
        parcel.writeString(year1)
        parcel.writeString(universityType)
        // Booleans are stored as 1 or 0, and the constructor restores them with != 0.
        parcel.writeInt(if (check) 1 else 0)
        parcel.writeInt(if (aiFlag) 1 else 0)
    }

    /**
     * Zero means no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework can find it and rebuild instances through the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<SchemeDetailUniversityVo> {
        override fun createFromParcel(parcel: Parcel): SchemeDetailUniversityVo {
            return SchemeDetailUniversityVo(parcel)
        }

        override fun newArray(size: Int): Array<SchemeDetailUniversityVo?> {
            return arrayOfNulls(size)
        }
    }
}
