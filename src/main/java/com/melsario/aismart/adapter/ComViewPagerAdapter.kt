/*
 * Serves a caller-built list of fragments to a pager, with optional tab titles. Pages are added
 * through addFragment, and the page count always equals the number of fragments added.
 */
package com.melsario.aismart.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ComViewPagerAdapter : FragmentStatePagerAdapter {

    private val mFragments: MutableList<Fragment> = java.util.ArrayList()
    private var mTitles: List<String>? = null

    /**
     * fm is declared nullable but is force-unwrapped, so passing null throws here.
     */
    constructor(fm: FragmentManager?): super(fm!!) {}
    constructor(fm: FragmentManager?, titles: List<String>?): super(fm!!) {
        mTitles = titles
    }

    fun addFragment(fragment: Fragment) {
        mFragments.add(fragment)
    }


    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }


    /**
     * Requires the titles constructor. With no titles, or fewer titles than fragments, this call
     * throws.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles!![position]
    }

}
