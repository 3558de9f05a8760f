package com.melsario.aismart.module.aivolunteerfill

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CityAdapter
import com.melsario.aismart.adapter.CityRightItemAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.event.HotCityCanleEvent
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.views.CommonPopupWindow
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

class AiInputActivity : BaseActivity() {
    private lateinit var mHotCityAdapter: CityAdapter  // 热门城市
    private lateinit var mTwoLevelCityAdapter: CityAdapter    // 二级城市
    private var rvRightAdapter: CityRightItemAdapter? = null
    private var cityPopWindow: CommonPopupWindow? = null
    private var tvSelectCount: TextView? = null
    private var isCityConfirm = false

    //--------- 赋值开始 ---------
    private var cityCount = 0 //所在地所选取的个数
    private var leftList: List<ProvinceDetail> = emptyList()
    var mHotCityList: MutableList<ProvinceDetail> = mutableListOf() //热门城市
    var mTwoCityList: MutableList<ProvinceDetail> = mutableListOf()//二级城市
    private var allList: MutableList<ProvinceDetail> = mutableListOf()
    /**
     * The committed selection as strings. onPopupDismiss restores the checked states from this
     * list when the popup closes without a confirm.
     */
    private var cityList: MutableList<String> = ArrayList()   //存储字符串

    /**
     * Toggles a second-level city. It mirrors the hot-city handler, but on deselect it only posts
     * an event and does not walk leftList.
     */
    private fun onTwoLevelCityItemClick(activity: AiInputActivity, adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (activity.mTwoCityList[i].check == 1) {
            activity.mTwoCityList[i].check = 0
            activity.mTwoLevelCityAdapter.notifyDataSetChanged()
            activity.tvSelectCount?.text = "${--activity.cityCount}"
            activity.allList.remove(activity.mTwoCityList[i])
            //二级城市处 移除元素后，发送给eventBus，让热门城市也移除掉该元素
            EventBus.getDefault().post(HotCityCanleEvent(activity.mTwoCityList[i].id, activity.mTwoCityList[i].regionName))
        } else {
            activity.mTwoCityList[i].check = 1
            activity.mTwoLevelCityAdapter.notifyDataSetChanged()
            activity.tvSelectCount?.text = "${++activity.cityCount}"
            activity.allList.add(activity.mTwoCityList[i])

            for (item in activity.rvRightAdapter!!.data) {
                if (item.id == activity.mTwoCityList[i].id) {
                    item.check = 1
                    // 右侧列表只有两项时，全部选中
                    if (activity.rvRightAdapter?.data?.size == 2) {
                        for (it in activity.rvRightAdapter!!.data) {
                            it.check = 1
                        }
                    }
                }

            }
            activity.rvRightAdapter?.notifyDataSetChanged()
        }
    }

    private fun onPopupCloseClick(activity: AiInputActivity, view: View) {
        activity.cityPopWindow?.dissmiss()
    }

    /**
     * Resets every source of selection state: the left tree, the counter, allList, hot cities and
     * second-level cities. Otherwise a stale check could reappear when a list is redrawn.
     */
    private fun onClearAllClick(activity: AiInputActivity, view: View) {
        for (item1 in activity.leftList) {
            item1.children?.forEach {
                it.check = 0
            }
        }
        activity.cityCount = 0
        activity.tvSelectCount?.text = "0"
        activity.allList.clear()
        activity.rvRightAdapter?.notifyDataSetChanged()

        for (item in activity.mHotCityList) {
            item.check = 0
        }
        activity.mHotCityAdapter.notifyDataSetChanged()

        for (item2 in activity.mTwoCityList) {
            item2.check = 0
        }
        activity.mTwoLevelCityAdapter.notifyDataSetChanged()
    }

    /**
     * The displayed label acts as the toggle state. "点击收起" means the tab is currently expanded, so
     * clicking collapses it to 50dp; otherwise it grows to wrap its content.
     */
    private fun onExpandCityTabClick(popLayout: Ref.ObjectRef<View>, newCityTab1: Ref.ObjectRef<RecyclerView>, activity: AiInputActivity, view: View) {
            if ((popLayout.element as View).findViewById<TextView>(R.id.tv_click_text).text == "点击收起") {
                (popLayout.element as View).findViewById<ImageView>(R.id.iv_click)
                        .setImageResource(R.drawable.icon_shouqi)
                (popLayout.element as View).findViewById<TextView>(R.id.tv_click_text).text = "展开全部"
                // dip2px turns 50dp into pixels for the current screen density.
                newCityTab1.element?.layoutParams?.height=DipPxUtil.dip2px(activity,50F)
            } else {
                (popLayout.element as View).findViewById<ImageView>(R.id.iv_click)
                        .setImageResource(R.drawable.icon_zhankai)
                (popLayout.element as View).findViewById<TextView>(R.id.tv_click_text).text = "点击收起"
                newCityTab1.element?.layoutParams?.height=
                    ViewGroup.LayoutParams.WRAP_CONTENT
            }
    }

    /**
     * Works like the city-tab toggle, but the expanded height is a fixed 180dp instead of
     * wrap_content.
     */
    private fun onExpandTwoLevelClick(popLayout: Ref.ObjectRef<View>, activity: AiInputActivity, view: View) {
        if ((popLayout.element as View).findViewById<TextView>(R.id.tv_click_text_two).text == "点击收起") {
            (popLayout.element as View).findViewById<ImageView>(R.id.iv_click_two).setImageResource(R.drawable.icon_shouqi)
            (popLayout.element as View).findViewById<TextView>(R.id.tv_click_text_two).text = "展开全部"
            (popLayout.element as View).findViewById<LinearLayout>(R.id.ll_twoLevel_layout)?.layoutParams?.height = DipPxUtil.dip2px(activity, 50F)
        } else {
            (popLayout.element as View).findViewById<ImageView>(R.id.iv_click_two)
                    .setImageResource(R.drawable.icon_zhankai)
            (popLayout.element as View).findViewById<TextView>(R.id.tv_click_text_two).text = "点击收起"
            (popLayout.element as View).findViewById<LinearLayout>(R.id.ll_twoLevel_layout)?.layoutParams?.height = DipPxUtil.dip2px(activity, 180F)
        }
    }

    /**
     * Runs when the popup closes. Checked states are rolled back from cityList only if the
     * selection was not confirmed; after a confirm the current checks stay as they are.
     */
    private fun onPopupDismiss(activity: AiInputActivity) {
        System.out.println("关闭了")
        if (!activity.isCityConfirm) {
            //未点击确定时，按cityList恢复选中状态

            //热门城市处赋值
            for (item in activity.cityList) {
                activity.mHotCityAdapter.data?.forEach {
                    // Hot cities match when the stored string contains the region name, so a
                    // longer stored entry still counts as a match.
                    if (item.contains(it.regionName)) {
                        it.check = 1
                    } else {
                        it.check = 0
                    }
                }
            }
            activity.mHotCityAdapter.notifyDataSetChanged()

            //城市赋值
            for (item in activity.cityList) {
                activity.rvRightAdapter?.data?.forEach {
                    // The right-hand list needs an exact name match, unlike the substring test
                    // used for hot cities.
                    if (item == it.regionName) {
                        it.check = 1
                    } else {
                        it.check = 0
                    }
                }
            }
            activity.rvRightAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Toggles a hot city. The counter, allList, the left tree and the right list are all updated
     * together so every view shows the same selection.
     */
    private fun onHotCityItemClick(activity: AiInputActivity, adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (activity.mHotCityList[i].check == 1) {
            activity.mHotCityList[i].check = 0
            activity.mHotCityAdapter.notifyDataSetChanged()
            // The pre-decrement updates cityCount first and then shows the new value. For example,
            // 3 becomes 2 and the label reads "2".
            activity.tvSelectCount?.text = "${--activity.cityCount}"
            activity.allList.remove(activity.mHotCityList[i])
            //热门城市处 移除元素后，遍历左侧,让对应的一级熟悉选项也移除
            for (item in activity.leftList) {
                item.children?.forEach {
                    if (it.id == activity.mHotCityList[i].id) {
                        it.check = 0
                        // If a province has exactly two children, checking or unchecking one of
                        // them applies the same state to both.
                        if (item.children?.size == 2) {
                            for (j in item.children!!) {
                                j.check = 0
                            }
                        }
                    }

                }
            }
            //热门城市处 移除元素后，发送给eventBus，让二级城市也移除掉该元素
            EventBus.getDefault().post(HotCityCanleEvent(activity.mHotCityList[i].id, activity.mHotCityList[i].regionName))
        } else {
            activity.mHotCityList[i].check = 1
            activity.mHotCityAdapter.notifyDataSetChanged()
            activity.tvSelectCount?.text = "${++activity.cityCount}"
            activity.allList.add(activity.mHotCityList[i])

            //同步左侧和右侧列表中对应城市的选中状态
            for (item in activity.leftList) {
                item.children?.forEach {
                    if (it.id == activity.mHotCityList[i].id) {
                        it.check = 1
                        if (item.children?.size == 2) {
                            for (j in item.children!!) {
                                j.check = 1
                            }
                        }
                    }
                }
            }
            // The !! assumes the right adapter was created before a hot city can be clicked.
            for (item in activity.rvRightAdapter!!.data) {
                if (item.id == activity.mHotCityList[i].id) {
                    item.check = 1
                    // 右侧列表只有两项时，全部选中
                    if (activity.rvRightAdapter?.data?.size == 2) {
                        for (it in activity.rvRightAdapter!!.data) {
                            it.check = 1
                        }
                    }
                }
            }

            activity.rvRightAdapter?.notifyDataSetChanged()
        }
    }
}
