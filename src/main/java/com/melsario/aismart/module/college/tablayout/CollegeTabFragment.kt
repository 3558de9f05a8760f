package com.melsario.aismart.module.college.tablayout

import androidx.fragment.app.Fragment

import com.melsario.aismart.adapter.ProvniceLeftNavAdapter

/**
 * Key under which this fragment's argument is stored; it is private to this file, so the same name
 * elsewhere does not clash.
 */
private const val ARG_PARAM = "param"

class CollegeTabFragment : Fragment() {
    /**
     * 左侧列表
     */
    private val leftNavigationAdapter by lazy { ProvniceLeftNavAdapter() }
}
