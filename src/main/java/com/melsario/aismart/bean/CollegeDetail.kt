/*
 * Holds one college's detail record and lets Android pass it between components as a Parcelable.
 * Three nested lists share the flat parcel with the scalar fields: writeToParcel writes everything
 * in one fixed sequence, and the private constructor reads it back in that same sequence. The
 * CREATOR companion is the entry point Android uses to rebuild an instance. Fields declared with
 * var can be changed after construction, and those changes are written the next time the object is
 * parcelled.
 */
package com.melsario.aismart.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * @desc 院校详情
 */
data class CollegeDetail(
    val admissionWebsite: String,
    val adress: String,
    val baseUniversityInfoId: Int,
    val baseUniversityViewVoList: List<BaseUniversityViewVo>,
    val cityName: String,
    val disciplinaryMsg: String,
    val doctorNum: String,
    val enrollmentGuideVos: List<EnrollmentGuideDetail>,
    var disciplinaryEvaluationList: List<DisciplinaryEvaluation>,
    val facultyStrength: String,
    val keyDiscipline: String,
    val keyLaboratory: String,
    val masterNum: String,
    val masterNum1: String,
    val masterNum2: String,
    val nationalSpecialty: String,
    val universityRank: String,
    val qsRank: String,
    val workRate: String,
    val abroadRate: String,
    val graduateRate: String,
    val schoolLevel: String,
    val schoolNature: String,
    val schoolWebsite: String,
    val telephone: String,
    var universityIntroduce: String,
    val universityLogo: String,
    val universityName: String,
    val universityTag: String,
    val universityType: String,
    val updateBy: String,
    val updateTime: String,
    val usnewsRank: String,
    val visable: Boolean,
    val vrUrl: String,
    val wlsRank: String,
    val zgxyhwRank: String,
    var isCompare: Int
): Parcelable {
    /**
     * Arguments are read in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field must be done in both places or every later value is read from the wrong
     * position. Each readString()!! throws if the parcel holds a null string at that position.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        MutableList(parcel.readInt()) {
            // MutableList(n) runs this block n times in order, so a stored count of 2 consumes the
            // next two serialized view items from the parcel.
            BaseUniversityViewVo.CREATOR.createFromParcel(parcel)
        },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        MutableList(parcel.readInt()) {
            // Elements are decoded by EnrollmentGuideDetail's own creator because the writer
            // stored no class name for them.
            EnrollmentGuideDetail.CREATOR.createFromParcel(parcel)
        },
        MutableList(parcel.readInt()) {
            // parcelableCreator from kotlinx.parcelize supplies the creator for
            // DisciplinaryEvaluation here, instead of a CREATOR member referenced directly as in
            // the two lists above.
            parcelableCreator<DisciplinaryEvaluation>().createFromParcel(parcel)
        },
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
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
    ) {
    }

    /**
     * Each list is written as its size followed by each element's own writeToParcel output. No
     * type tag is written, so the reader must already know every element's class.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(admissionWebsite)
        parcel.writeString(adress)
        parcel.writeInt(baseUniversityInfoId)
        parcel.writeInt(baseUniversityViewVoList.size)
        baseUniversityViewVoList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(cityName)
        parcel.writeString(disciplinaryMsg)
        parcel.writeString(doctorNum)
        parcel.writeInt(enrollmentGuideVos.size)
        enrollmentGuideVos.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(disciplinaryEvaluationList.size)
        disciplinaryEvaluationList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(facultyStrength)
        parcel.writeString(keyDiscipline)
        parcel.writeString(keyLaboratory)
        parcel.writeString(masterNum)
        parcel.writeString(masterNum1)
        parcel.writeString(masterNum2)
        parcel.writeString(nationalSpecialty)
        parcel.writeString(universityRank)
        parcel.writeString(qsRank)
        parcel.writeString(workRate)
        parcel.writeString(abroadRate)
        parcel.writeString(graduateRate)
        parcel.writeString(schoolLevel)
        parcel.writeString(schoolNature)
        parcel.writeString(schoolWebsite)
        parcel.writeString(telephone)
        parcel.writeString(universityIntroduce)
        parcel.writeString(universityLogo)
        parcel.writeString(universityName)
        parcel.writeString(universityTag)
        parcel.writeString(universityType)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeString(usnewsRank)
        // The Boolean is stored as an Int, and the constructor treats any non-zero value as true.
        parcel.writeInt(if (visable) 1 else 0)
        parcel.writeString(vrUrl)
        parcel.writeString(wlsRank)
        parcel.writeString(zgxyhwRank)
        parcel.writeInt(isCompare)
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android's Parcelable lookup finds it, and
     * createFromParcel only delegates to the private constructor.
     */
    companion object CREATOR : Parcelable.Creator<CollegeDetail> {
        override fun createFromParcel(parcel: Parcel): CollegeDetail {
            return CollegeDetail(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, for the framework to populate.
         */
        override fun newArray(size: Int): Array<CollegeDetail?> {
            return arrayOfNulls(size)
        }
    }
}
