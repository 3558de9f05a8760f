/*
 * Shows the enrollment guides that belong to one college, taken from a CollegeDetail passed in as
 * JSON under the "data" extra. The guides go into an EnrollmentGuideAdapter on the RecyclerView,
 * and tapping one opens EnrollmentGuideDetailActivity with that guide's id.
 */
package com.melsario.aismart.module.enrollmentguide

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.melsario.aismart.R
import com.melsario.aismart.adapter.EnrollmentGuideAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.CollegeDetail
import com.yechaoa.yutilskt.LogUtil

class EnrollmentGuideActivity : BaseActivity() {

    var mCollegeDetail: CollegeDetail? = null
    private val mEnrollmentGuideAdapter: EnrollmentGuideAdapter by lazy { EnrollmentGuideAdapter() }
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        super.initData()
        // With no extras, nothing is parsed and the adapter is never attached, so the list stays
        // empty.
        if (intent?.extras != null) {
            mCollegeDetail =
                Gson().fromJson(intent?.extras!!.getString("data"), CollegeDetail::class.java)
            LogUtil.e(mCollegeDetail.toString())

            mEnrollmentGuideAdapter.setList(mCollegeDetail?.enrollmentGuideVos)
            mEnrollmentGuideAdapter.setOnItemClickListener { adapter, view, position ->
                var intent = Intent(this, EnrollmentGuideDetailActivity::class.java)
                intent.putExtra(
                    EnrollmentGuideDetailActivity.id_2,
                    mCollegeDetail?.enrollmentGuideVos?.get(position)?.id
                )
                startActivity(intent)
            }
            findViewById<RecyclerView>(R.id.recycleview).adapter = mEnrollmentGuideAdapter
        }


    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_enrollment_guide
    }
}
