package com.melsario.aismart.module.aivolunteerfill

import android.app.ActionBar
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.donkingliang.labels.LabelsView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CityAdapter
import com.melsario.aismart.adapter.CityRightItemAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.CanUseVip
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.bean.Scheme
import com.melsario.aismart.bean.UniversityType
import com.melsario.aismart.bean.UniversityTypeAndCareer
import com.melsario.aismart.http.BaseObserver
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.login.NonCopyPasteEditText
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.views.CommonPopupWindow
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AiInputActivity : BaseActivity() {

    private var type: Int = 0
    private var dcustomer: Dcustomer? = null
    var vipPop: PopupWindow? = null
    var unTypePopWindow: CommonPopupWindow? = null
    var unTypePopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var rvRightAdapter: CityRightItemAdapter? = null
    var unLabels: LabelsView? = null
    var isUnTypeConfirm: Boolean = false
    private lateinit var mHotCityAdapter: CityAdapter
    private var cityPopWindow: CommonPopupWindow? = null
    private var tvSelectCount: TextView? = null
    private var cityCount = 0
    private var cityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    var mUniversityTypeAndCareer: UniversityTypeAndCareer? = null

    private var leftList: List<ProvinceDetail> = emptyList()
    var mHotCityList: MutableList<ProvinceDetail> = mutableListOf()
    val occupationList = mutableListOf<String>()
    val tempOccupationList = mutableListOf<String>()
    var universityList: MutableList<UniversityType> = mutableListOf()//所有办学性质
    val universityTypeList = mutableListOf<String>()//筛选的办学性质结果列表
    val tempUniversityTypeList = mutableListOf<String>()
    private var specialityNameList = mutableListOf<String>()//筛选的专业方向
    private var cityList = mutableListOf<String>()//所在城市

    interface CallBack {
        fun onBack(result: CanUseVip)
    }

    // Opens the city popup with the current selection checked, or loads the cities first
    private fun onCityClick() {
        if (mHotCityList.size > 0) {
            cityPopWindowBuild?.enableBackgroundDark(true)
            cityPopWindowBuild?.setBgDarkAlpha(0.5f)
            cityPopWindowBuild?.size(-1, (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt())
            cityPopWindowBuild?.create()
            cityPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout))
            // Every hot city is reset before re-checking, so cities dropped from cityList since
            // the last open come back unchecked.
            mHotCityList.forEach {
                it.check = 0
            }
            mHotCityList.forEach { detail ->
                cityList.forEach {
                    // This is a substring match in the opposite direction to the province loop
                    // below. A selected entry like "X市" checks the hot city "X".
                    if (it.contains(detail.regionName)) {
                        detail.check = 1
                    }
                }
            }
            cityCount = cityList.size
            tvSelectCount?.text = cityList.size.toString()
            var cityText = ""
            findViewById<TextView>(R.id.tv_city).text = ""
            cityList.forEach {
                // Entries containing "全部市" stand for a whole province and are left out of the
                // summary text.
                if (!it.contains("全部市")) {
                    cityText = cityText + it + "、"
                }
            }
            if (cityText.isNotEmpty()) {
                // Removes the trailing "、". For example, "A、B、" becomes "A、B".
                findViewById<TextView>(R.id.tv_city).text = cityText.substring(0, cityText.length - 1)
            }
            mHotCityAdapter.notifyDataSetChanged()
            leftList.forEach { province ->
                province.children.forEach {
                    it.check = 0
                }
            }
            leftList.forEach { province ->
                province.children.forEach { city ->
                    cityList.forEach {
                        // This is a substring match, so any city whose name contains a selected
                        // entry becomes checked.
                        if (city.regionName.contains(it)) {
                            city.check = 1
                            // A province with only two entries gets both checked
                            if (province.children.size == 2) {
                                province.children.forEach { child ->
                                    child.check = 1
                                }
                            }
                        }
                    }
                }
            }
            rvRightAdapter?.notifyDataSetChanged()
        } else {
            // Only leftList is filled here. mHotCityList stays empty, so each later click goes
            // down this branch again rather than opening the popup.
            RetrofitService.apiService.selectUniversityCity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<ProvinceDetail>>(::addDisposable, this) {
                    override fun onSuccess(result: List<ProvinceDetail>?) {
                        // An empty or null result keeps the previous leftList.
                        if (!result.isNullOrEmpty()) {
                            leftList = result
                        }
                    }

                    override fun onFailure(result: List<ProvinceDetail>?) {
                    }
                })
        }
    }

    private fun onFirstLevelClick() {
        findLevelOne(0)
    }

    private fun onBackClick() {
        finish()
    }

    fun canUseVip(vipType: Int, callback: CallBack) {
        RetrofitService.apiService.canUseVip(vipType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CanUseVip>(::addDisposable, this) {
                override fun onSuccess(body: CanUseVip) {
                    callback.onBack(body)
                }

                // Failures are passed to the same callback, so the caller has to inspect the
                // CanUseVip itself to tell success from failure.
                override fun onFailure(result: CanUseVip) {
                    callback.onBack(result)
                }

            })
    }

    fun aiShengChengButtonEvent() {
        // Throws NumberFormatException when the score field is empty or not an integer, and throws
        // NullPointerException when dcustomer or its gaokaoTotalScore is null.
        val score = findViewById<NonCopyPasteEditText>(R.id.et_gaokao_score).text.toString().toInt()
        // The score may equal the total but not exceed it. For example, with a total of 750, an
        // entry of 751 is rejected.
        if (score > dcustomer?.gaokaoTotalScore!!.toInt()) {
            Toasty.normal(applicationContext, "请输入正确分数").show()
            return
        }

        // At least one of career tendency or major direction must be chosen before a scheme is
        // generated.
        if (occupationList.size == 0 && this.specialityNameList.size == 0) {
            Toasty.normal(applicationContext, "请您选择大学专业或者职业倾向，以便系统可以更精准的给您提供填报方案。").show()
            return
        }
        val map: MutableMap<String, Any> = mutableMapOf()
        findViewById<LinearLayout>(R.id.ai_git_bg_view).visibility = View.VISIBLE
        Glide.with(this)
            .asGif()
            .skipMemoryCache(true)
            .load("file:///android_asset/aitianbaoanimation.gif")//本地 asset 资源
            .into(object : SimpleTarget<GifDrawable>() {
                override fun onResourceReady(
                    resource: GifDrawable,
                    transition: Transition<in GifDrawable>?
                ) {
                    // With a loop count of 1, onAnimationEnd fires once, so aiCreateScheme is
                    // requested only once per click.
                    resource.setLoopCount(1); //加载完后播放一次 gif
                    findViewById<ImageView>(R.id.ai_iamge).setImageDrawable(resource)
                    resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            super.onAnimationEnd(drawable)
                            // The request only starts after the one-loop animation ends, so the
                            // animation always plays fully first. The map is sent empty because
                            // nothing is put into it.
                            RetrofitService.apiService.aiCreateScheme(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : BaseObserver<Scheme>(::addDisposable, this@AiInputActivity) {
                                    override fun onSuccess(result: Scheme?) {
                                        findViewById<LinearLayout>(R.id.ai_git_bg_view).visibility = View.GONE
                                        val intent = Intent(this@AiInputActivity, SchemeDetailActivity::class.java)
                                        // result must not be null. A null result throws here, and
                                        // the loading overlay has already been hidden.
                                        intent.putExtra("schemeId", result!!.schemeId)
                                        intent.putExtra("ai", "1")
                                        startActivity(intent)
                                        finish()
                                    }

                                    override fun onFailure(result: Scheme?) {
                                        findViewById<LinearLayout>(R.id.ai_git_bg_view).visibility = View.GONE
                                        // The failure popup still carries the schemeId from the
                                        // failed result and opens the same detail screen, so a
                                        // null result here crashes.
                                        showFailPop(result!!.schemeId)
                                    }
                                })

                        }
                    })

                    resource.start()
                }
            });
    }

    fun showFailPop(schemeId: String) {
        val view = View.inflate(this, R.layout.pop_ai_disable, null)
        view?.findViewById<TextView>(R.id.tv_buy)?.setOnClickListener(View.OnClickListener {
            vipPop?.dismiss()
            val intent = Intent(this, SchemeDetailActivity::class.java)
            intent.putExtra("schemeId", schemeId)
            intent.putExtra("ai", "1")
            startActivity(intent)
            finish()
        })
        val builder = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT
            )
        vipPop = builder.create()?.popupWindow
        // The builder above always creates a new popup, so this check only sees that fresh
        // instance.
        if (vipPop != null && vipPop!!.isShowing) {
            return
        }
        vipPop?.showAsDropDown(findViewById(R.id.root_layout), Gravity.BOTTOM, 0, 0)
    }

    private fun showUnTypePop() {
        val view = View.inflate(this, R.layout.pop_university_type_ai, null)
        view.findViewById<RelativeLayout>(R.id.rl_root).setOnClickListener {
            unTypePopWindow?.dissmiss()
        }
        // An empty handler that stops taps on the bottom panel from reaching rl_root, whose click
        // dismisses the popup.
        view.findViewById<LinearLayout>(R.id.ll_bottom).setOnClickListener {
        }
        var tv_chose_count = view?.findViewById<TextView>(R.id.tv_chose_count)
        // choseCount starts from the already confirmed types and moves by one on each label
        // toggle.
        var choseCount = universityTypeList.size
        tv_chose_count?.text = "$choseCount"
        unLabels = view?.findViewById(R.id.labels)

        unLabels?.setMaxColumns(3)
        // The width of one of three columns, after 60dp of horizontal padding is removed.
        val possiblie_textViewwidth =
            (DipPxUtil.getPhoneWidthPixels(this) - DipPxUtil.dip2px(this, 60f)) / 3

        // The label data is rebuilt from mUniversityTypeAndCareer on every open, and all entries
        // start unchecked.
        universityList.clear()
        mUniversityTypeAndCareer?.universityType?.forEach {
            universityList.add(UniversityType(it, 0))
        }
        // These are the indexes of the types already chosen, used to preselect the labels.
        val universityList2 = mutableListOf<Int>()
        universityList.forEachIndexed { index, university ->
            universityTypeList.forEach {
                if (university.name == it) {
                    university.check = 1
                    universityList2.add(index)
                }
            }
        }

        unLabels?.setLabels(
            universityList
        ) { label, position, data ->
            label.width = possiblie_textViewwidth
            data.name
        }
        unLabels?.setSelects(universityList2)
        unLabels?.setOnLabelSelectChangeListener(LabelsView.OnLabelSelectChangeListener { label, data, isSelect, position ->
            val university = data as UniversityType
            if (isSelect) {
                choseCount++
                universityTypeList.add(university.name)
                tempUniversityTypeList.add(university.name)

            } else {
                choseCount--
                universityTypeList.remove(university.name)
                tempUniversityTypeList.remove(university.name)
            }
            tv_chose_count?.text = "$choseCount"
        })

        val ivPopClose = view?.findViewById<ImageView>(R.id.ivPopClose)
        ivPopClose?.setOnClickListener { unTypePopWindow?.dissmiss() }
        val tvClean = view?.findViewById<TextView>(R.id.tvClean)
        tvClean?.setOnClickListener {
            // Clearing does not empty universityTypeList. Those entries are kept unless the popup
            // is dismissed without confirming.
            choseCount = 0
            tempUniversityTypeList.clear()
            unLabels!!.setSelects(mutableListOf<Int>())
            tv_chose_count?.text = "$choseCount"
        }
        val tvQueding = view?.findViewById<TextView>(R.id.tvQueding)
        tvQueding?.setOnClickListener(View.OnClickListener {
            // The joined text is built but never used.
            val stringBuilder = StringBuilder(universityTypeList.size)
            universityTypeList.forEachIndexed { i, s ->
                if (i == universityTypeList.size - 1) {
                    stringBuilder.append(s).append("")
                } else {
                    stringBuilder.append(s).append("、")
                }
            }
            // Must be set before dismiss, because the dismiss listener reads it to decide whether
            // to keep the selections.
            isUnTypeConfirm = true
            unTypePopWindow!!.dissmiss()
        })

        unTypePopWindowBuild = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
            .enableOutsideTouchableDissmiss(true)
            .size(
                ActionBar.LayoutParams.MATCH_PARENT,
                (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt()
            )
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener(object : CommonPopupWindow.PopupWindowBuilder.OnDissmissListener {
                // When the popup closes without a confirm, both selection lists are emptied. That
                // drops earlier confirmed choices too, because the labels edit universityTypeList
                // directly rather than a copy.
                override fun onDissmiss() {
                    if (!isUnTypeConfirm) {
                        universityTypeList.clear()
                        tempUniversityTypeList.clear()
                    }
                }
            })
        unTypePopWindow = unTypePopWindowBuild?.create()
        // Throws if create() returned null, since !! is applied to a nullable Boolean.
        if (!unTypePopWindow?.popupWindow?.isShowing!!) {
            unTypePopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout))
        }

    }

}
