/*
 * Runs when the AI generation animation ends. It hides the animation container, copies the current
 * form inputs and AiInputActivity's selection lists into the caller's shared request map, then
 * either submits the map to generateScheme or stops with a toast. The map sits in a Ref.ObjectRef,
 * so every holder of that reference sees the entries written here. The response is delivered on
 * the main thread to GenerateSchemeObserver, which hides the loading indicator shown here.
 */
package com.melsario.aismart.module.aivolunteerfill

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.melsario.aismart.R
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.login.NonCopyPasteEditText
import com.yechaoa.yutilskt.YUtils

import es.dmoral.toasty.Toasty

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

class AiGenerateAnimationCallback(
    private val activity: AiInputActivity,
    private val schemeMap: Ref.ObjectRef<MutableMap<String, Any>>
) :
    Animatable2Compat.AnimationCallback() {

    /**
     * Each key is overwritten on every call, so a repeated animation end rebuilds the request from
     * the screen's current state.
     */
    override fun onAnimationEnd(drawable: Drawable?) {
        activity.findViewById<LinearLayout>(R.id.ai_git_bg_view).visibility = View.GONE
        schemeMap.element["batch"] =
            activity.findViewById<TextView>(R.id.tv_batchNum).text.toString()
        schemeMap.element["cityList"] = activity.cityList
        schemeMap.element["multiple"] = activity.multiple
        schemeMap.element["score"] = activity.findViewById<NonCopyPasteEditText>(
            R.id.et_gaokao_score
        ).text.toString()
        schemeMap.element["specialList"] = activity.specialList
        schemeMap.element["specialityList"] = activity.specialityNameList
        schemeMap.element["subjectType"] = activity.subjectType.toString()
        schemeMap.element["universityTypeList"] = activity.universityTypeList
        schemeMap.element["occupationList"] = activity.occupationList
        when {
            // The request is sent only if at least one occupation or speciality name is chosen. If
            // both sizes are 0, the map is still filled but nothing is submitted.
            activity.occupationList.size != 0 || activity.specialityNameList.size != 0 -> {
                YUtils.showLoading(activity, "")
                RetrofitService.getApiService()
                    .generateScheme(
                        schemeMap.element
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        GenerateSchemeObserver(
                            activity
                        )
                    )
            }
            else -> {
                // Shows a hint asking the user to choose majors or an occupation. No loading
                // indicator was shown on this path, so none needs hiding.
                Toasty.normal(
                    activity.applicationContext,
                    "请您选择大学专业或者职业倾向，以便系统可以更精准的给您提供填报方案。"
                )
                    .show()
                return
            }
        }
    }
}
