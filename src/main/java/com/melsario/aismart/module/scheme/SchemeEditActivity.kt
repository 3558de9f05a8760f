/*
 * Lets the user pick entries of a saved scheme and delete them on the server. initView reads the
 * scheme id, optionally copies the scheme first, then loads its details into one of two list
 * adapters, chosen by the first entry's serviceType. Row clicks and EditScheme events all edit the
 * shared ids list, and every change re-dims or brightens the delete button by whether ids is
 * empty. The delete button opens a confirmation popup that sends ids to deleteVolunteer. On
 * success it posts SchemeEditEvent and closes, while the cancel button asks before closing without
 * deleting.
 */
package com.melsario.aismart.module.scheme

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemDragListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.SchemeEditAdapter
import com.melsario.aismart.adapter.SchemeEditAdapter1
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.RefreshScheme
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.event.EditScheme
import com.melsario.aismart.event.SchemeEditEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.views.CommonPopupWindow

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SchemeEditActivity: BaseActivity(), OnItemDragListener {
    override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {

    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

    }

    /**
     * Latest detail returned by selectSchemeDetail; clickHandler reads specialities from its list
     * by the same position the adapter reports, which lines up because that list is what was
     * handed to mEditAdapter0.setList.
     */
    private var mSechemeDetail: SelectSchemeDetail? = null
    private var mEditAdapter0: SchemeEditAdapter? = null
    private var mEditAdapter1: SchemeEditAdapter1? = null
    /**
     * The builder and popup fields are shared by deleteCancle and deleteConfirm; each call
     * overwrites them, so every dismiss handler acts on whichever popup was shown last.
     */
    private var deletePopBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var deletePop: PopupWindow? = null
    /**
     * Starts as the intent extra; copyScheme replaces it with the id of the new copy before the
     * details are loaded.
     */
    private var schemeId: String? = null
    /**
     * When it equals "1" the scheme is copied first and the copy is what gets edited.
     */
    private var ai: String? = null
    /**
     * Holds the selected schemeSpecialityId strings, each id once; remove() drops that entry.
     */
    var ids: MutableList<String> = arrayListOf()
    /**
     * Lets other views change the selection: type 1 removes the event's id, any other type adds
     * it, then the delete button's alpha is refreshed to match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun subScribeFun(event: EditScheme) {
        if (event.type == 1) {
            ids.remove(event.id)
        }else {
            ids.add(event.id)
        }
        if (ids.size == 0) {
            findViewById<LinearLayout>(R.id.ll_delete_ok).alpha = 0.5f
        }else {
            findViewById<LinearLayout>(R.id.ll_delete_ok).alpha = 1f
        }
    }
    override fun initView() {
        schemeId = intent.getStringExtra("schemeId")
        ai = intent.getStringExtra("ai")
        // Both paths end in selectSchemeDetail(false); the copy path reaches it only after the
        // copy request succeeds.
        if (ai == "1") {
            copyScheme()
        }else {
            selectSchemeDetail(false)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Posts RefreshScheme(1) before finishing, so subscribers are notified on the way
            // back.
            EventBus.getDefault().post(RefreshScheme(1))
            finish()
        }
        // When the navigation bar is shown, the root gets bottom padding equal to its height;
        // otherwise the padding is reset to zero.
        if (isNavigationBarShow(windowManager)) {
            findViewById<RelativeLayout>(R.id.seheme_root).setPadding(0, 0, 0, getNavigationBarHeight(this))
        } else {
            findViewById<RelativeLayout>(R.id.seheme_root).setPadding(0, 0, 0, 0)
        }

        // Set as the list's adapter now; selectSchemeDetail switches to mEditAdapter0 for
        // serviceType "0" or "2".
        mEditAdapter1 = SchemeEditAdapter1()
        // In this adapter each row stands for one selection, keyed by the schemeSpecialityId of
        // its first speciality; the child click and item click handlers below do the same toggle.
        mEditAdapter1?.setOnItemChildClickListener { adapter, view, position ->
            if (mEditAdapter1?.data?.get(position)?.check == true) {
                ids.remove(mEditAdapter1?.data?.get(position)?.specialityList?.get(0)?.schemeSpecialityId.toString())
                mEditAdapter1?.data?.get(position)?.check = false
            }else {
                mEditAdapter1?.data?.get(position)?.check = true
                ids.add(mEditAdapter1?.data?.get(position)?.specialityList?.get(0)?.schemeSpecialityId.toString())
            }
            if (ids.size == 0) {
                findViewById<LinearLayout>(R.id.ll_delete_ok).alpha = 0.5f
            }else {
                findViewById<LinearLayout>(R.id.ll_delete_ok).alpha = 1f
            }
            // Redraws every row so the changed checkbox state shows.
            mEditAdapter1?.notifyDataSetChanged()
        }
        mEditAdapter1?.setOnItemClickListener { adapter, view, position ->
            if (mEditAdapter1?.data?.get(position)?.check == true) {
                ids.remove(mEditAdapter1?.data?.get(position)?.specialityList?.get(0)?.schemeSpecialityId.toString())
                mEditAdapter1?.data?.get(position)?.check = false
            }else {
                mEditAdapter1?.data?.get(position)?.check = true
                ids.add(mEditAdapter1?.data?.get(position)?.specialityList?.get(0)?.schemeSpecialityId.toString())
            }
            if (ids.size == 0) {
                findViewById<LinearLayout>(R.id.ll_delete_ok).alpha = 0.5f
            }else {
                findViewById<LinearLayout>(R.id.ll_delete_ok).alpha = 1f
            }
            mEditAdapter1?.notifyDataSetChanged()
        }
        mEditAdapter1?.isShowCheckBox = true
        findViewById<RecyclerView>(R.id.recycler_scheme_edit).adapter = mEditAdapter1

        // Used for serviceType "0" and "2", where one row is a university holding several
        // specialities.
        mEditAdapter0 = SchemeEditAdapter()
        mEditAdapter0?.ll_delete_ok = findViewById<LinearLayout>(R.id.ll_delete_ok)
        // Toggles every speciality of the clicked university together
        val clickHandler: (Int) -> Unit = { position ->
            val vo = mSechemeDetail?.schemeDetailUniversityVoList?.get(position)
            if (mEditAdapter0?.data?.get(position)?.check == true) {
                vo?.specialityList?.forEach { speciality ->
                    speciality.check = false
                    ids.remove(speciality.schemeSpecialityId)
                }
                mEditAdapter0?.data?.get(position)?.check = false
            } else {
                vo?.specialityList?.forEach { speciality ->
                    speciality.check = true
                    // Selecting a university adds those of its speciality ids not yet selected, so
                    // a university with three specialities counts 3 however many were tapped before.
                    if (!ids.contains(speciality.schemeSpecialityId)) ids.add(speciality.schemeSpecialityId)
                }
                mEditAdapter0?.data?.get(position)?.check = true
            }
            println("{ids------: ${ids.size}}")
            if (ids.size == 0) {
                findViewById<LinearLayout>(R.id.ll_delete_ok).alpha = 0.5f
            } else {
                findViewById<LinearLayout>(R.id.ll_delete_ok).alpha = 1f
            }
            mEditAdapter0?.notifyDataSetChanged()
        }

        // Item clicks and child clicks run the same handler, so tapping the row or its checkbox
        // toggles it the same way.
        mEditAdapter0?.setOnItemClickListener { adapter, view, position -> clickHandler(position) }
        mEditAdapter0?.setOnItemChildClickListener { adapter, view, position -> clickHandler(position) }
        // Starts dimmed, since nothing is selected before the first click or event.
        findViewById<LinearLayout>(R.id.ll_delete_ok).alpha = 0.5f
        findViewById<LinearLayout>(R.id.ll_delete_ok).setOnClickListener {
            // A tap while the selection is empty does nothing; deleteConfirm repeats this check
            // with a toast for direct callers.
            if (ids.size==0){
                return@setOnClickListener
            }
           deleteConfirm()
        }
        findViewById<LinearLayout>(R.id.ll_delete_cancle).setOnClickListener {
            deleteCancle()
        }


    }

    /**
     * Shows a popup asking whether to stop deleting. Confirming closes the activity without
     * sending any request and without posting RefreshScheme, unlike the back button. Cancel or a
     * tap on the popup's background layout only dismisses it.
     */
    fun deleteCancle() {
        val windowPop = View.inflate(this, R.layout.pop_delete_confirm_table_bottom, null)
        windowPop.findViewById<RelativeLayout>(R.id.pop_delete_layout).setOnClickListener {
            deletePop?.dismiss()
        }
        val tvInfo = windowPop.findViewById<TextView>(com.melsario.aismart.R.id.tv_info)
        val tvSubTitle = windowPop.findViewById<TextView>(R.id.tv_sub_title)
        val cancle = windowPop.findViewById<LinearLayout>(R.id.but_cancle)
        val ok = windowPop.findViewById<LinearLayout>(R.id.but_ok)
        tvInfo.text = "是否取消删除"
        // The subtitle is cleared, since this prompt uses only the main line of text.
        tvSubTitle.text = ""
        cancle.setOnClickListener { deletePop?.dismiss() }
        ok.setOnClickListener {
            deletePop?.dismiss()
            finish()
        }
        deletePopBuild = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(windowPop)
            .setOutsideTouchable(true)
            .size(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
        // The popup is built at full screen size and anchored to the root, so it covers the whole
        // activity.
        deletePop = deletePopBuild!!.create()?.popupWindow
        deletePop?.showAsDropDown(findViewById<RelativeLayout>(R.id.seheme_root))
    }

    /**
     * Shows a popup whose text includes the number of selected entries, e.g. 3 when ids holds
     * three ids, and sends the delete only when its ok button is pressed.
     */
    fun deleteConfirm() {
        if (ids.size == 0) {
            Toasty.normal(this, "请选择删除项").show()
            return
        }
        val windowPop = View.inflate(this, R.layout.pop_delete_confirm_table_bottom, null)
        windowPop.findViewById<RelativeLayout>(R.id.pop_delete_layout).setOnClickListener {
            deletePop?.dismiss()
        }
        val tvInfo = windowPop.findViewById<TextView>(com.melsario.aismart.R.id.tv_info)
        val cancle = windowPop.findViewById<LinearLayout>(R.id.but_cancle)
        val ok = windowPop.findViewById<LinearLayout>(R.id.but_ok)
        tvInfo.text = "确认删除选中的${ids.size}个志愿？"
        cancle.setOnClickListener { deletePop?.dismiss() }
        ok.setOnClickListener {
            deletePop?.dismiss()
            // The cast holds because ids was created with arrayListOf. The request runs on the io
            // scheduler and the results come back on the main thread, where toasts and finish()
            // are allowed.
            RetrofitService.getApiService().deleteVolunteer(ids as ArrayList<String>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String?>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<String?>) {
                        // A status other than 1 counts as failure: the server's message is toasted
                        // and the activity stays open with the selection kept.
                        if (t.status != 1) {
                            Toasty.normal(this@SchemeEditActivity, t.message).show()
                            return
                        }else {
                            // On success the selection is cleared and SchemeEditEvent is posted
                            // before the activity closes.
                            ids.clear()
                            Toasty.normal(this@SchemeEditActivity, "删除成功").show()
                            EventBus.getDefault().post(SchemeEditEvent(""))
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Falls back to a fixed text when the exception has no message.
                        Toasty.normal(this@SchemeEditActivity, e.message ?: "删除失败").show()
                    }

                    override fun onComplete() {
                    }
                })
        }
        deletePopBuild = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(windowPop)
            .setOutsideTouchable(true)
            .size(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
        deletePop = deletePopBuild!!.create()?.popupWindow
        deletePop?.showAsDropDown(findViewById<RelativeLayout>(R.id.seheme_root))
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_scheme_edit
    }


    /**
     * Returns true so that the base class's event bus handling covers this activity; subScribeFun
     * is its only subscriber method.
     */
    override fun useEventBus(): Boolean {
        return true
    }


    /**
     * Copies the scheme on the server and then loads the copy. Nothing happens without a schemeId,
     * and if the status is not 1 or the request fails, no details are ever loaded.
     */
    fun copyScheme() {
        val id = schemeId ?: return
        RetrofitService.getApiService().copyAiScheme(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String?>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<String?>) {
                    if (t.status != 1) {

                        return
                    }
                    // The response data is the copy's id; later loads and deletes act on the copy,
                    // not the original.
                    schemeId = t.data
                    selectSchemeDetail(false)

                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }


    /**
     * Loads the scheme detail and fills the adapter that matches its type. The calls in initView
     * and copyScheme pass false; only with true does a null list close the activity.
     */
    fun selectSchemeDetail(edit:Boolean) {
        val id = schemeId ?: return
        RetrofitService.getApiService().selectSchemeDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<SelectSchemeDetail?>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<SelectSchemeDetail?>) {
                    if (t.status != 1) {
                        return
                    }
                    // Stored even when its list is empty, since clickHandler reads from this
                    // field.
                    mSechemeDetail = t.data
                    // Only a non-empty list is shown.
                    if (!mSechemeDetail?.schemeDetailUniversityVoList.isNullOrEmpty()) {
                        // Only the first entry's serviceType picks the adapter; a value other than
                        // "0", "1" or "2" leaves the list empty.
                        if (mSechemeDetail!!.schemeDetailUniversityVoList!![0].serviceType == "1") {
                            mEditAdapter1?.setList(mSechemeDetail?.schemeDetailUniversityVoList)
                        }

                        // For "0" and "2" the RecyclerView's adapter is swapped to mEditAdapter0
                        // before its data is set.
                        if (mSechemeDetail!!.schemeDetailUniversityVoList!![0].serviceType == "0") {
                            findViewById<RecyclerView>(R.id.recycler_scheme_edit).adapter = mEditAdapter0
                            mEditAdapter0?.setList(mSechemeDetail?.schemeDetailUniversityVoList)
                        }

                        if (mSechemeDetail!!.schemeDetailUniversityVoList!![0].serviceType == "2") {
                            findViewById<RecyclerView>(R.id.recycler_scheme_edit).adapter = mEditAdapter0
                            mEditAdapter0?.setList(mSechemeDetail?.schemeDetailUniversityVoList)
                        }

                    }
                    if (edit) {
                        if (mSechemeDetail?.schemeDetailUniversityVoList == null) {
                            finish()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

}
