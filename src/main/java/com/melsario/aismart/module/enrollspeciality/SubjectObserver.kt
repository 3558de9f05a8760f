/*
 * Handles the first subject-list response: with more than two subjects it hides the subject row,
 * otherwise it picks selected values, shows their names and stores every subject for a popup. Both
 * paths call getEnrollScore. Results go straight into activity fields; errors and completion do
 * nothing.
 */
package com.melsario.aismart.module.enrollspeciality

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Subject2
import com.melsario.aismart.bean.SubjectDetail
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SubjectObserver(private val activity: EnrollSpecialityScoreActivity) : Observer<BaseBean<Subject2>> {
    override fun onComplete() = Unit

    override fun onSubscribe(d: Disposable) = Unit

    override fun onNext(t: BaseBean<Subject2>) {
        with(activity) {
            subjectList.clear()
            // The row is made visible on each response so an earlier GONE does not persist.
            findViewById<LinearLayout>(R.id.ll_subject).visibility = View.VISIBLE
            // With three or more subjects the selection step is skipped and subjectList stays
            // empty from the clear above.
            if (t.data.subjecList.count() > 2) {
                findViewById<LinearLayout>(R.id.ll_subject).visibility = View.GONE
                getEnrollScore()
                return
            }
            val filterSubjectName = t.data.subjecList
                    .filter {
                        // Matches count only when provinceId equals studentProvinceId.
                        studentSubjectList.contains(it.value) && provinceId == studentProvinceId
                    }
            // Example: values summing to 11 select defaultSubjectList2.
            val sum = t.data.subjecList.map { it.value }.sum()
            if (filterSubjectName.size > 0) {
                subjectList.addAll(filterSubjectName.map { it.value })
            } else {
                // No matching student subjects: pick a default set keyed by the sum of subject values
                if (sum == 3) {
                    subjectList.addAll(defaultSubjectList1)
                } else if (sum == 11) {
                    subjectList.addAll(defaultSubjectList2)
                } else {
                    subjectList.addAll(defaultSubjectList3)
                }
            }
            findViewById<TextView>(R.id.tv_subject).text = t.data.subjecList.filter { subjectList.contains(it.value) }.map { it.name }.joinToString("、")
            mSubjectList.clear()
            mSubjectList.addAll(t.data.subjecList.map { SubjectDetail(it.name, it.value, 0) })
            // Here the score request comes before the popup flag is set, the reverse of
            // Subject2Observer.
            getEnrollScore()
            isNeedInitSubjectPopupWindow = true
        }
    }

    override fun onError(e: Throwable) = Unit

}
