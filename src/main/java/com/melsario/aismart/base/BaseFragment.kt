/*
 * Base fragments inflate a layout, can join EventBus, and run lazyLoad once per view. The load
 * happens only when the view exists, the page is visible to the user, and it has not loaded yet.
 * onViewCreated, setUserVisibleHint and onResume each try the load, so whichever comes last with
 * all conditions met triggers it. onDestroyView unregisters and resets both flags.
 */
package com.melsario.aismart.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {

    /**
     * True between onViewCreated and onDestroyView.
     */
    private var isViewPrepare = false

    /**
     * lazyLoad runs once per view; a recreated view loads again.
     */
    private var hasLoadData = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(attachLayoutRes(), container, false)
    }

    /**
     * initView and initData run once the view exists, so both may use requireView() and the
     * synthetic views; subscribers are registered here for the same reason.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (useEventBus()) {
            // This is paired with the unregister in onDestroyView. EventBus throws if the same
            // object registers twice, so the two must stay balanced for each view.
            EventBus.getDefault().register(this)
        }
        isViewPrepare = true
        initView(view)
        initData()
        lazyLoadDataIfPrepared()
    }

    /**
     * Pager pages learn here that they became the shown page.
     */
    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    override fun onResume() {
        super.onResume()
        lazyLoadDataIfPrepared()
    }

    /**
     * A fragment outside a pager keeps userVisibleHint true, so it loads right after initData.
     */
    @Suppress("DEPRECATION")
    private fun lazyLoadDataIfPrepared() {
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            // The flag is set before lazyLoad runs, so later calls from onResume or
            // setUserVisibleHint do nothing for this view.
            hasLoadData = true
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        isViewPrepare = false
        hasLoadData = false
    }

    /**
     * get layout id
     */
    protected abstract fun attachLayoutRes(): Int

    /**
     * init view
     */
    abstract fun initView(view: View)

    /**
     * init data
     */
    open fun initData() {}

    /**
     * 懒加载: called the first time the page is shown
     */
    protected abstract fun lazyLoad()

    /**
     * 是否注册EventBus事件总线，默认不注册
     */
    open fun useEventBus(): Boolean {
        return false
    }
}
