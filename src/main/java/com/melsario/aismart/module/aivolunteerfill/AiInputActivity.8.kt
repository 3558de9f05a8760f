package com.melsario.aismart.module.aivolunteerfill

import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.SpecialitySelectAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.CanUseVip
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.Subject
import com.melsario.aismart.bean.SubjectDetail
import com.melsario.aismart.views.AiBatchPopupWindow
import com.melsario.aismart.views.SubServiceType0PopWindow
import com.melsario.aismart.views.SubServiceType1PopWindow
import com.melsario.aismart.views.SubServiceType2PopWindow
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_ai_input.*

// This file shows one part of the AiInputActivity class: the handling of a selected subject
// and of a chosen customer batch. Members declared elsewhere in the class and used here:
//   var batchNum: String
//   var mUniversityTypeAndCareer: UniversityTypeAndCareer?
//   val occupationList: MutableList<String>
//   var choseCount: Int
//   val specialityNameList: MutableList<String>
class AiInputActivity : BaseActivity() {

    private var showSubjectTypeStr: String? = null

    private var choseList = mutableListOf<SubjectDetail>()

    private var dcustomer: Dcustomer? = null

    private var mSubject: Subject? = null

    var subjectType: String? = null

    var mSpecialityAdapter: SpecialitySelectAdapter? = null

    var tvChoseCount: TextView? = null

    private var type = 0

    fun selectSubjectSuccess(subject: Subject) {
        mSubject = subject
        when (mSubject?.serviceType) {
            "0" -> {
                // The preselected text falls back from the last choice made here, to the
                // customer's stored subject text, to an empty string, so a pick from this screen
                // wins over the stored profile.
                SubServiceType0PopWindow().create(
                    showSubjectTypeStr ?: dcustomer?.subjectTypeStr ?: "",
                    mSubject!!,
                    this,
                    root_layout,
                    object : SubServiceType0PopWindow.CallBack {
                        override fun onBack(sub: List<SubjectDetail>) {
                            tv_kemu.text = sub[0]?.name.toString()

                            // A "0" subject keeps one choice only: the first entry's value and
                            // name, and any further entries are ignored.
                            subjectType = sub[0]?.value.toString()
                            showSubjectTypeStr = sub[0]?.name.toString()
                        }

                    }
                )
            }
            "1" -> {
                if (mSubject?.subjectMode == 2) {
                    SubServiceType2PopWindow().create(
                        showSubjectTypeStr ?: dcustomer?.subjectTypeStr ?: "",
                        mSubject!!,
                        this,
                        root_layout,
                        object : SubServiceType2PopWindow.CallBack {
                            override fun onBack(sub: List<SubjectDetail>) {
                                // Reads sub[0], sub[1] and sub[2], so the callback must hand back
                                // at least three subjects; a shorter list throws
                                // IndexOutOfBoundsException.
                                tv_kemu.text = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"

                                // The selected values are stored comma-separated in selection
                                // order, while the display text uses "、", so the two strings keep
                                // the same order but different separators.
                                subjectType = "${sub[0]?.value.toString()},${sub[1]?.value.toString()},${sub[2]?.value.toString()}"
                                showSubjectTypeStr = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"
                            }
                        }
                    )
                } else {
                    SubServiceType1PopWindow().create(
                        showSubjectTypeStr ?: dcustomer?.subjectTypeStr ?: "",
                        choseList,
                        mSubject!!,
                        this,
                        root_layout,
                        object : SubServiceType1PopWindow.CallBack {
                            override fun onBack(sub: List<SubjectDetail>) {
                                tv_kemu.text = "${sub[0].name}、${sub[1]?.name}、${sub[2]?.name}"

                                subjectType = "${sub[0]?.value.toString()},${sub[1]?.value.toString()},${sub[2]?.value.toString()}"
                                showSubjectTypeStr = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"
                            }
                        }
                    )
                }

            }
            "2" -> {
                // For serviceType "2" the mapping is the reverse of "1": subjectMode 1 opens the
                // type-1 popup here, while under "1" subjectMode 2 opens the type-2 popup.
                if (mSubject?.subjectMode == 1) {
                    SubServiceType1PopWindow().create(
                        showSubjectTypeStr ?: dcustomer?.subjectTypeStr ?: "",
                        choseList,
                        mSubject!!,
                        this,
                        root_layout,
                        object : SubServiceType1PopWindow.CallBack {
                            override fun onBack(sub: List<SubjectDetail>) {
                                // Only sub[0] is dereferenced without a safe call here, but every
                                // index from 0 to 2 is read, so the callback needs a list of at
                                // least three entries or it throws.
                                tv_kemu.text = "${sub[0].name}、${sub[1]?.name}、${sub[2]?.name}"

                                subjectType = "${sub[0]?.value.toString()},${sub[1]?.value.toString()},${sub[2]?.value.toString()}"
                                showSubjectTypeStr = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"
                            }
                        }
                    )
                } else {
                    SubServiceType2PopWindow().create(
                        showSubjectTypeStr ?: dcustomer?.subjectTypeStr ?: "",
                        mSubject!!,
                        this,
                        root_layout,
                        object : SubServiceType2PopWindow.CallBack {
                            override fun onBack(sub: List<SubjectDetail>) {
                                tv_kemu.text = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"

                                subjectType = "${sub[0]?.value.toString()},${sub[1]?.value.toString()},${sub[2]?.value.toString()}"
                                showSubjectTypeStr = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"
                            }
                        }
                    )
                }
            }
            else -> {
                // Any serviceType other than "0", "1" or "2", including null, shows the raw value
                // in a toast and opens no popup.
                Toasty.normal(applicationContext, "serviceType 科目类型：" + subject.serviceType).show()
            }
        }
    }

    fun selectCustomerBatchSuccess(list: List<CustomerBatch>) {

        AiBatchPopupWindow().create(
            findViewById<TextView>(R.id.tv_batchNum).text.toString(),
            list,
            this,
            root_layout,
            object : AiBatchPopupWindow.CallBack {
                override fun onBack(value: String) {
                    findViewById<TextView>(R.id.tv_batchNum).text = value
                    batchNum = value
                    // The level code comes from the chosen text: 1 when it contains "专科", else 0.
                    type = if (value.contains("专科")) {
                        1
                    } else {
                        0
                    }
                    // Changing batch clears everything chosen under the old batch: the type/career
                    // selection, chosen speciality names and flags, the chosen count and the
                    // occupation list.
                    mUniversityTypeAndCareer = null
                    specialityNameList.clear()
                    // The child choose flags are cleared before resetCheckALl and
                    // notifyDataSetChanged, so the list redraws with no entries chosen.
                    mSpecialityAdapter?.data?.forEach {
                        it.children.forEach { childrens ->
                            childrens.choose = false
                        }
                    }
                    findViewById<TextView>(R.id.tv_speciality).text = ""
                    choseCount = 0
                    // The counter view is set from choseCount after it is reset, so it shows "0".
                    tvChoseCount?.text = "$choseCount"
                    mSpecialityAdapter?.resetCheckALl(false, -1)
                    mSpecialityAdapter?.notifyDataSetChanged()


                    occupationList.clear()
                    findViewById<TextView>(R.id.tv_zhiye).text = ""
                }
            }
        )

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_ai_input
    }

    override fun useEventBus(): Boolean {
        return true
    }

    interface CallBack {
        fun onBack(result: CanUseVip)
    }

    companion object
}
