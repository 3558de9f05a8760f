/*
 * Handles the second subject-list response by picking the selected subject values, showing their
 * names and storing every subject for a popup, then requesting speciality scores. It writes
 * straight into activity fields, and since onError does nothing, a failed request leaves earlier
 * state untouched.
 */
package com.melsario.aismart.module.enrollspeciality

import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Subject2
import com.melsario.aismart.bean.SubjectDetail
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class Subject2Observer(private val activity: EnrollSpecialityScoreActivity) : Observer<BaseBean<Subject2>> {
    override fun onComplete() = Unit

    override fun onSubscribe(d: Disposable) = Unit

    override fun onNext(t: BaseBean<Subject2>) {
        with(activity) {
            subjectList2.clear()

            // Student subjects count only when provinceId2 equals studentProvinceId; otherwise
            // this list is empty and a default set applies.
            val filterSubjectName = t.data.subjecList
                    .filter {
                        studentSubjectList.contains(it.value) && provinceId2 == studentProvinceId
                    }
            // Example: values 1 and 2 sum to 3 and select defaultSubjectList1; sums other than 3
            // or 11 use defaultSubjectList3.
            val sum = t.data.subjecList.map { it.value }.sum()
            if (filterSubjectName.size > 0) {
                subjectList2.addAll(filterSubjectName.map { it.value })
            } else {
                // No matching student subjects: pick a default set keyed by the sum of subject values
                if (sum == 3) {
                    subjectList2.addAll(defaultSubjectList1)
                } else if (sum == 11) {
                    subjectList2.addAll(defaultSubjectList2)
                } else {
                    subjectList2.addAll(defaultSubjectList3)
                }
            }
            // Names follow response order, joined by 、; chosen values missing from the response
            // add no name.
            findViewById<TextView>(R.id.tv_subject2).text = t.data.subjecList.filter { subjectList2.contains(it.value) }.map { it.name }.joinToString("、")
            mSubjectList2.clear()
            mSubjectList2.addAll(t.data.subjecList.map { SubjectDetail(it.name, it.value, 0) })
            // Set before the score request so the popup is rebuilt from the new mSubjectList2.
            isNeedInitSubjectPopupWindow2 = true
            getSpecialityScore()
        }
    }

    override fun onError(e: Throwable) = Unit

}
