/*
 * A speciality row is passed between screens through a hand-written Parcel layout. The layout is
 * five strings, probability, check and schemeCheck as ints, thirteen strings, scoreType, then
 * aiFlag as an int. Adding, removing or moving a field means changing the reader and writer
 * together, or every later field is read from the wrong slot.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One speciality of a university in a scheme or a fill result. The read constructor and
 * writeToParcel keep the same field order, since Parcel data is positional.
 */
data class Speciality(
    val specialityName: String?,  //专业名称
    val specialityCode: String?,  //专业代码
    val specialityType: String?,  //"1" 新增专业, "2" 变更专业
    var remark: String?,  //专业备注
    var type: String?,  //录取类型：冲、稳、保、难
    val probability: Int,  //录取概率
    var check: Boolean,  //是否选中
    var schemeCheck: Boolean,  //是否在方案中
    var schemeSpecialityId: String,  //方案中的专业主键
    val batchNum: String,  //录取批次
    val subjectType: String,  //班级属性
    val universityCode: String,  //院校代码
    val universityName: String,  //院校名称
    val serviceType: String?,  //服务类型
    val tuitionFee: String?,  //学费
    val educationalSystem: String?,  //学制
    val years: String?,  //计划年份
    val year1: String?,  //分数年份
    val planNum: String?,  //计划人数
    val minScore: String?,  //最低分
    val minRanking: String?,  //最低位次
    val scoreType: Int,  //1: 位次取上一年
    val aiFlag: Boolean  //是否为ai推荐数据
) : Parcelable {

    /**
     * The fields are read in the same order writeToParcel writes them, so each read call must line
     * up with one write call.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        // Gson may leave a non-null field null, so a null comes back as ""
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(specialityName)
        parcel.writeString(specialityCode)
        parcel.writeString(specialityType)
        parcel.writeString(remark)
        parcel.writeString(type)
        parcel.writeInt(probability)
        // Booleans are written as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (check) 1 else 0)
        parcel.writeInt(if (schemeCheck) 1 else 0)
        // The five non-null strings from here to universityName are written as they are; only on
        // reading back does a null become "".
        parcel.writeString(schemeSpecialityId)
        parcel.writeString(batchNum)
        parcel.writeString(subjectType)
        parcel.writeString(universityCode)
        parcel.writeString(universityName)
        parcel.writeString(serviceType)
        parcel.writeString(tuitionFee)
        parcel.writeString(educationalSystem)
        parcel.writeString(years)
        parcel.writeString(year1)
        parcel.writeString(planNum)
        parcel.writeString(minScore)
        parcel.writeString(minRanking)
        parcel.writeInt(scoreType)
        parcel.writeInt(if (aiFlag) 1 else 0)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up
     * when it rebuilds a Speciality.
     */
    companion object CREATOR : Parcelable.Creator<Speciality> {
        override fun createFromParcel(parcel: Parcel): Speciality {
            return Speciality(parcel)
        }

        override fun newArray(size: Int): Array<Speciality?> {
            // Every entry starts null; the Parcel reader fills them.
            return arrayOfNulls(size)
        }
    }
}
