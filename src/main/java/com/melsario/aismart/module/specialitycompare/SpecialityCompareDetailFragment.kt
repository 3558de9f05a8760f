/*
 * Fragment that loads comparison details for a list of specialty ids, shows them in a RecyclerView
 * and lets the user remove rows. onCreate reads the ids from the arguments, and initView starts
 * the request and wires both adapters to this click listener. A successful response fills list,
 * the compare adapter and the top-name adapter with the same rows. A child click removes the same
 * position from all three, so they must stay index-aligned, and a DeleteCompanyEvent refreshes the
 * count label from list.
 */
package com.melsario.aismart.module.specialitycompare

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.SpecialityComapreAdapter
import com.melsario.aismart.adapter.SpecialityComapreTopNameAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.SpecialityCompareDetail
import com.melsario.aismart.event.CompanyDeleteEvent
import com.melsario.aismart.event.DeleteCompanyEvent
import com.melsario.aismart.event.MeasureHeightEvent
import com.melsario.aismart.http.RetrofitService

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bundle key that newInstance writes the id list under and onCreate reads it back from.
 */
private const val ARG_PARAM = "param"

class SpecialityCompareDetailFragment : BaseFragment(), OnItemChildClickListener {

    private var ids: ArrayList<Int>? = null
    private var top: SpecialityComapreTopNameAdapter? = null


    /**
     * Copy of the displayed rows; its size drives the keep-one check and the count label.
     */
    private var list: MutableList<SpecialityCompareDetail> = mutableListOf()

    private val mComapreAdapter: SpecialityComapreAdapter by lazy { SpecialityComapreAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            ids = it.getIntegerArrayList(ARG_PARAM)

        }
    }

    fun compareDetails() {
        val params: MutableMap<String, Any> = mutableMapOf()
        ids?.let {
            params["ids"] = it
        }
        // ids must be non-null here, otherwise the !! throws; newInstance(null) or missing
        // arguments lead to that.
        RetrofitService.apiService.compareDetail(ids!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<SpecialityCompareDetail>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<List<SpecialityCompareDetail>>) {
                    // Responses with status -1 are ignored, leaving list and both adapters as they
                    // were.
                    if (t.status != -1) {

                        // toMutableList makes a new list, so later removeAt calls on list work on
                        // this fragment's own copy.
                        list = t.data.toMutableList()

                        mComapreAdapter.setList(t.data)
                        top?.setList(t.data)
                    }

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: DeleteCompanyEvent) {
        // Shows list.size in the label, for example "共2个" after one of three rows was removed.
        requireView().findViewById<TextView>(R.id.tv_count_sp).text = "共${list.size}个"


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: MeasureHeightEvent) {

    }

    override fun attachLayoutRes(): Int = R.layout.activity_speciality_compare_detail_fragment

    override fun initView(view: View) {
        compareDetails()
        top = SpecialityComapreTopNameAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycleview_comapre).adapter = mComapreAdapter
        mComapreAdapter.setOnItemChildClickListener(this)
        top?.setOnItemChildClickListener(this)


    }

    override fun lazyLoad() {

    }

    override fun useEventBus(): Boolean = true
    /**
     * With three rows, clicking position 1 posts that row's id with type 2 and removes index 1
     * everywhere, leaving two; with one row only a toast is shown.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (list.size == 1) {
            Toasty.normal(requireActivity(), "至少保留一条数据").show()
            return
        }
        // The id is read before the removals below shift later rows down.
        EventBus.getDefault()
            .post(CompanyDeleteEvent((mComapreAdapter.data[position] as SpecialityCompareDetail).basicSpecialtyId, 2))
        list.removeAt(position)

        top?.data?.removeAt(position)
        top?.notifyDataSetChanged()
        mComapreAdapter.data.removeAt(position)
        mComapreAdapter.notifyDataSetChanged()
    }

    companion object {

        @JvmStatic
        fun newInstance(param: ArrayList<Int>?) =
            SpecialityCompareDetailFragment().apply {
                arguments = Bundle().apply {

                    putIntegerArrayList(ARG_PARAM, param)

                }
            }
    }
}
