/*
 * Drives a chat screen that sends questions to a server, receives answers over server-sent events,
 * and lets the user rate, stop, regenerate and give feedback on answers. mDataList holds the
 * conversation, and every load path puts a header model at index 0 before handing the list to
 * mCollegeAdapter. Sessions come from getLatestSession, from the history screen result in
 * onActivityResult, or from creating a new one. Every send, whether typed, from a
 * GPTWenTiShuRuEvent or from voice input, goes through gptSessionDetailisUserMaxCount, which
 * checks the usage limit before gptSessionDetailGetEmitter appends the question and a placeholder
 * answer and opens the stream. taskStateIsRunning and realEventSource track the one active stream
 * and block rating, the send button and voice input while it runs.
 */
package com.melsario.aismart.module.gpt

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melsario.aismart.R
import com.melsario.aismart.adapter.GPTCaiWenTiAdapter
import com.melsario.aismart.adapter.GPTListCellAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.GPTALiYunTokenModel
import com.melsario.aismart.bean.GPTCaiWenTiModel
import com.melsario.aismart.bean.GPTCiShuModel
import com.melsario.aismart.bean.GPTListCellDataModel
import com.melsario.aismart.bean.GPTListDataModel
import com.melsario.aismart.bean.RefreshGPTNum
import com.melsario.aismart.event.GPTLiShiDeleteEvent
import com.melsario.aismart.event.GPTWenTiShuRuEvent
import com.melsario.aismart.event.GPTitleEvent
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.UserNetWorkUtil
import com.yechaoa.yutilskt.SpUtil
import com.yechaoa.yutilskt.YUtils
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.sse.RealEventSource
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment holding the conversation state, the stream connection and every click, touch and
 * keyboard handler of the chat screen.
 */
class GPTFragment : BaseFragment() {

    override fun attachLayoutRes(): Int = R.layout.fragment_gpt

    override fun useEventBus(): Boolean {
        return true
    }


    /**
     * Runs on the main thread after a login event and only acts when SpUtil says the user is
     * logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subScribeFun(event: LoginEvent){
        if (SpUtil.getBoolean("isLogin")) {

            // The SpUtil flag defaults to true, so the notice overlay shows once per install and
            // the flag is then stored as false. The overlay is dismissed by the
            // gpt_num_tishi_text_0K handler in initListener.
            if (SpUtil.getBoolean("kFirstGPTPageTiShi", true)) {
                requireView().findViewById<LinearLayout>(R.id.gpt_num_tishi_sub_bg_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.gpt_num_tishi_sub_bg_layout).setBackgroundColor(resources.getColor(
                    R.color.transparent_30))
                requireView().findViewById<TextView>(R.id.gpt_num_tishi_text).text = "新功能上线，可试用5次"
                SpUtil.setBoolean("kFirstGPTPageTiShi", false)
            }

            // Replaces whatever the screen held with the server's latest session for the newly
            // logged-in user.
            getLatestSession()
        }
    }
//将 title 替换成当前页面标题
    var gptShowTitle = ""

    /**
     * Adapter position that UpdateUITask refreshes and scrolls to. gptSessionDetailGetEmitter
     * resets it to 0 when it cancels an earlier stream.
     */
    var currentPostion = 0
    /**
     * Sticky subscription, so EventBus delivers the last posted title as soon as the fragment
     * registers, even if it was posted earlier. gptShowTitle is copied into every model built
     * afterwards, but models already in mDataList keep the title they were created with.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun subScribeFun(event: GPTitleEvent ){
        gptShowTitle = event.firstTitle
        requireView().findViewById<TextView>(R.id.top_nav_title).text = event.firstTitle

        requireView().findViewById<TextView>(R.id.gpt_fankui_title).text = "请您留下建议反馈或举报内容"

        // Rebinding refreshes the adapter's views; mDataList itself is not reordered.
        mCollegeAdapter?.notifyDataSetChanged()
    }

    /**
     * Sends a question that arrives by event, through the same path as the send button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subScribeFun(event: GPTWenTiShuRuEvent ){


        homeWenTiToPage(event.searchingContent)
    }

    /**
     * Detects the soft keyboard by watching the visible height of the activity's decor view on
     * every global layout pass. The first pass only records a baseline height. After that, a drop
     * of more than 200 px reports keyBoardShow and a rise of more than 200 px reports
     * keyBoardHide, each passing the difference. Example: baseline 2000, visible 1200 gives
     * keyBoardShow(800) and a new baseline of 1200; a later 2000 gives keyBoardHide(800). A change
     * of 100 px reports nothing and keeps the old baseline.
     */
    class SoftKeyBoardListener(activity: Activity) {
        private val rootView: View = activity.window.decorView
        /**
         * Last visible height the listener accepted; 0 means no layout pass has been seen yet.
         */
        internal var rootViewVisibleHeight: Int = 0
        private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null
        private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener

        init {
            // The listener stays on the decor view until release is called, so each instance
            // adds one more.
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener addOnGlobalLayoutListener@{
                //获取当前根视图在屏幕上显示的大小
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.height()
                println(visibleHeight)
                // A zero baseline only occurs on the first pass, so that pass can never report a
                // keyboard change.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight
                    return@addOnGlobalLayoutListener
                }

                //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
                if (rootViewVisibleHeight == visibleHeight) {
                    return@addOnGlobalLayoutListener
                }

                //根视图显示高度变小超过200，可以看作软键盘显示了
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                    // The baseline moves only when a show or hide is reported, so small changes
                    // are measured against the last reported state rather than added up.
                    rootViewVisibleHeight = visibleHeight
                    return@addOnGlobalLayoutListener
                }

                //根视图显示高度变大超过200，可以看作软键盘隐藏了
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                    rootViewVisibleHeight = visibleHeight
                    return@addOnGlobalLayoutListener
                }
            }
            rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }

        /**
         * Must be called before the view goes away, otherwise the decor view keeps this listener
         * and the fragment callbacks it holds. After release no further callbacks arrive, because
         * the listener field is nulled as well.
         */
        fun release() {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            onSoftKeyBoardChangeListener = null
        }

        interface OnSoftKeyBoardChangeListener {
            fun keyBoardShow(height: Int)
            fun keyBoardHide(height: Int)
        }

        /**
         * Private, so the only way to attach a callback is setListener. The safe calls in the
         * layout listener cover any pass that runs before the callback is set.
         */
        private fun setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
        }

        companion object {
            /**
             * Builds the listener (which registers on the decor view at once) and then attaches
             * the callback in the same call.
             */
            fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener): SoftKeyBoardListener {
                val listener = SoftKeyBoardListener(activity)
                listener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener)
                return listener
            }
        }
    }

    /**
     * Current keyboard listener; kept so initView and onDestroyView can release it.
     */
    private var softKeyBoardListener: SoftKeyBoardListener? = null

    /**
     * Releases the decor-view listener before the view is torn down, because its callbacks call
     * requireView and would fail once the view is gone.
     */
    override fun onDestroyView() {
        softKeyBoardListener?.release()
        softKeyBoardListener = null
        super.onDestroyView()
    }

    /**
     * Wires the keyboard listener, both adapters, the feedback text watcher and then every click
     * handler through initListener. Runs once per created view.
     */
    override fun initView(view: View) {

        // Releases any listener left from an earlier view so the decor view does not gain a second
        // one.
        softKeyBoardListener?.release()
        softKeyBoardListener = SoftKeyBoardListener.setListener(requireActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                // With the keyboard up, the input areas get larger minimum heights and the list
                // jumps to its last item so the newest message stays visible above the keyboard.
                requireView().findViewById<TextView>(R.id.rl_shuruchaxundaxue).setMinimumHeight(DipPxUtil.dip2px(activity, 230F))
                setImageViewGif(-1)
                requireView().findViewById<EditText>(R.id.gpt_yuyin_text_conent).setMinHeight(DipPxUtil.dip2px(activity, 330F))

                linearLayoutManager.scrollToPositionWithOffset(mDataList.size - 1 , Int.MIN_VALUE)

            }

            override fun keyBoardHide(height: Int) {
                requireView().findViewById<TextView>(R.id.rl_shuruchaxundaxue).setMinimumHeight(DipPxUtil.dip2px(activity, 15F))

                setImageViewGif(1)
                requireView().findViewById<EditText>(R.id.gpt_yuyin_text_conent).setMinHeight(DipPxUtil.dip2px(activity, 30F))

                // The voice text field's content is saved into baoCunYuYinStr each time the
                // keyboard closes, and the main input loses focus.
                baoCunYuYinStr = requireView().findViewById<EditText>(R.id.gpt_yuyin_text_conent).getText().toString()

                requireView().findViewById<EditText>(R.id.gpt_text_conent).clearFocus()

                linearLayoutManager.scrollToPositionWithOffset(mDataList.size - 1 , Int.MIN_VALUE)
            }
        })

        // Starts both GIF views; the number passed to each target is the same value the keyboard
        // callbacks pass (-1 on show, 1 on hide).
        setImageViewGif(1)
        setYuYinImageViewGif(-1)


        val recyclerName: RecyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_huihua_list)
        // Item animations are off, so the icon swaps and notifyItemChanged calls below redraw in
        // place.
        recyclerName.setItemAnimator(null)
        mCollegeAdapter = GPTListCellAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val textView = adapter.getViewByPosition(position, R.id.gpt_tishi_conent_text) as TextView
            }
            // Child clicks read the model at the same position in mDataList, so mDataList indices
            // must match adapter positions.
            setOnItemChildClickListener { adapter, view, position ->

                val model = mDataList[position]

                // The two rating buttons share model.thumbUp: 1 shows the icon_gpt_zan_y drawable,
                // 2 shows icon_gpt_cai_y, and 0 shows neither. Both buttons are ignored while a
                // stream is running.
                if ( view.id == R.id.cell_dianzan_imageView) {
                    if (taskStateIsRunning) {
                        Toasty.normal(requireActivity(), "会话进行中").show()
                    } else {
                        // For this button the value goes 1 to 0, 2 to 1, and anything else to 1.
                        // The icons are set directly on the bound views instead of rebinding the
                        // row.
                        if (model.thumbUp == 1) {
                            model.thumbUp = 0
                            val dianzanButton = adapter.getViewByPosition(position, R.id.cell_dianzan_imageView) as ImageView
                            val caiButton = adapter.getViewByPosition(position, R.id.cell_cai_imageView) as ImageView
                            dianzanButton.setImageResource(R.drawable.icon_gpt_zan_n)
                            caiButton.setImageResource(R.drawable.icon_gpt_cai_n)

                        } else if (model.thumbUp == 2) {
                            model.thumbUp = 1

                            val dianzanButton = adapter.getViewByPosition(position, R.id.cell_dianzan_imageView) as ImageView
                            val caiButton = adapter.getViewByPosition(position, R.id.cell_cai_imageView) as ImageView
                            dianzanButton.setImageResource(R.drawable.icon_gpt_zan_y)
                            caiButton.setImageResource(R.drawable.icon_gpt_cai_n)

                        } else {
                            model.thumbUp = 1
                            val dianzanButton = adapter.getViewByPosition(position, R.id.cell_dianzan_imageView) as ImageView
                            val caiButton = adapter.getViewByPosition(position, R.id.cell_cai_imageView) as ImageView
                            dianzanButton.setImageResource(R.drawable.icon_gpt_zan_y)
                            caiButton.setImageResource(R.drawable.icon_gpt_cai_n)

                        }
                        linearLayoutManager.scrollToPositionWithOffset(position, Int.MIN_VALUE)


                        // The new thumbUp value is sent to the server after the local change, so
                        // the screen updates before the request finishes.
                        gptSessionDetailEditWithModel(model)
                    }
                } else if (view.id == R.id.cell_cai_imageView) {
                    if (taskStateIsRunning) {
                        Toasty.normal(requireActivity(), "会话进行中").show()
                    } else {
                        // For this button the value goes 1 to 2, 2 to 0, and anything else to 2.
                        if (model.thumbUp == 1) {
                            model.thumbUp = 2
                            val dianzanButton = adapter.getViewByPosition(position, R.id.cell_dianzan_imageView) as ImageView
                            val caiButton = adapter.getViewByPosition(position, R.id.cell_cai_imageView) as ImageView
                            dianzanButton.setImageResource(R.drawable.icon_gpt_zan_n)
                            caiButton.setImageResource(R.drawable.icon_gpt_cai_y)

                        } else if (model.thumbUp == 2) {
                            model.thumbUp = 0

                            val dianzanButton = adapter.getViewByPosition(position, R.id.cell_dianzan_imageView) as ImageView
                            val caiButton = adapter.getViewByPosition(position, R.id.cell_cai_imageView) as ImageView
                            dianzanButton.setImageResource(R.drawable.icon_gpt_zan_n)
                            caiButton.setImageResource(R.drawable.icon_gpt_cai_n)

                        } else {
                            model.thumbUp = 2

                            val dianzanButton = adapter.getViewByPosition(position, R.id.cell_dianzan_imageView) as ImageView
                            val caiButton = adapter.getViewByPosition(position, R.id.cell_cai_imageView) as ImageView
                            dianzanButton.setImageResource(R.drawable.icon_gpt_zan_n)
                            caiButton.setImageResource(R.drawable.icon_gpt_cai_y)

                        }

                        linearLayoutManager.scrollToPositionWithOffset(position, Int.MIN_VALUE)

                        gptSessionDetailEditWithModel(model)
                        // Only a change that ends in value 2 loads the feedback reasons and opens
                        // the feedback form for this answer.
                        if (model.thumbUp == 2) gptSessionGetFeedBackItem(model)
                    }
                } else if (view.id == R.id.cell_chongxin_bg) {
                    // answerState 2 is set in gptSessionAdd and gptSessionDetailResend when the
                    // server confirms an answer. Tapping here in that state cancels the stream,
                    // marks the answer 3 and saves the content received so far through
                    // gptSessionDetailStopEditWithModel with the loading dialog shown.
                    if (model.answerState == 2) {
                        taskStateIsRunning = false
                        realEventSource?.cancel()
                        model.answerState = 3
                        gptSessionDetailStopEditWithModel(model , true)

                        mCollegeAdapter?.notifyItemChanged(position)

                        linearLayoutManager.scrollToPositionWithOffset(mDataList.size - 1 , Int.MIN_VALUE)

                    } else if (model.answerState == 3) {
                        gptSessionDetailisUserMaxCount(model, position, false, true)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_huihua_list).adapter = mCollegeAdapter
        // stackFromEnd keeps a short conversation pinned to the bottom of the list, next to the
        // input bar.
        linearLayoutManager.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.recycler_huihua_list).layoutManager = linearLayoutManager


        mCaiCollegeAdapter = GPTCaiWenTiAdapter()
        requireView().findViewById<RecyclerView>(R.id.gpt_wenti_recycler_compare).adapter = mCaiCollegeAdapter

        // Taps on a feedback reason flip its selection and redraw only that row. cellNotifyItem is
        // the index assigned in gptSessionGetFeedBackItem, so it matches the row's adapter
        // position.
        mCaiCollegeAdapter.callbackInterface = object : GPTCaiWenTiAdapter.CallbackInterface {
            override fun callbackMethod(item: GPTCaiWenTiModel) {
                item.cellSelection = !item.cellSelection
                mCaiCollegeAdapter.notifyItemChanged(item.cellNotifyItem)

                caiButtonChuli()
            }
        }

        // Typing in the feedback field re-evaluates the submit button style through
        // caiButtonChuli.
        requireView().findViewById<EditText>(R.id.gpt_fankui_text_conent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                caiButtonChuli()
            }
        })





        initListener()
    }

    /**
     * The first data load of the screen; it does nothing when the user is not logged in.
     */
    override fun initData() {
        getLatestSession()
    }


    /**
     * Refreshes only the limit banner and input bar, because isPanDuan is false and no stream is
     * started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subScribeFun(event: RefreshGPTNum ){
        if (SpUtil.getBoolean("isLogin")) {
            gptSessionDetailisUserMaxCount(null, (mDataList.size - 1), true, false)
        }
    }

    /**
     * Only a deletion of the session currently on screen triggers a reload. Other deleted sessions
     * leave the page as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subScribeFun(event: GPTLiShiDeleteEvent ){
        if (event.huiHuaIsStr == pageSessionId) {
            //重新加载一个新的会话
            getLatestSession()
            Toasty.normal(requireActivity(), "当前会话已删除, 已重新生成会话").show()
        }
    }

    override fun lazyLoad() {

    }

    /**
     * Touch y of the voice button, updated on every move and on release; handlers here only write
     * it.
     */
    var currentYuYinButtonY = 0f



    /**
     * Handles the history screen started with request code 2 from the iv_close_sett button. Only
     * result code 1 with a non-null "id" extra loads that session. Any other result leaves the
     * page unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2){
            if (resultCode == 1) {
                val huiHuaIs = data?.getStringExtra("id")
                if (huiHuaIs != null) {

                    // The page is emptied before the request, so during loading pageSessionId is
                    // empty and the list shows nothing.
                    pageSessionId = ""


                    requireView().findViewById<EditText>(R.id.gpt_text_conent).setText("")

                    mDataList.clear()
                    mCollegeAdapter?.setList(mDataList)

                    RetrofitService.apiService.gptSessionNewAddForId(huiHuaIs)

                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<BaseBean<GPTListDataModel>> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(dataModel: BaseBean<GPTListDataModel>) {
                                pageSessionId = dataModel.data.id

                                // A null detailList is replaced by an empty list, so a session
                                // with no messages still gets the header row.
                                if (dataModel.data.detailList == null) {
                                    dataModel.data.detailList = mutableListOf()
                                }

                                mDataList = dataModel.data.detailList!!

                                // The header row goes in at index 0. Every model, old or new, is
                                // then marked answerState 3, which makes each regenerate button
                                // available, and gets the current title.
                                val model = GPTListCellDataModel("", "", "", 2, "", 3, 0,gptShowTitle , "")
                                mDataList.add(0, model)

                                for (model in mDataList) {

                                    model.answerState = 3

                                    model.gpt_show_title = gptShowTitle
                                }

                                mCollegeAdapter?.setList(mDataList)
                                // A loaded history session is shown from its top, unlike
                                // getLatestSession, which scrolls to the end.
                                linearLayoutManager.scrollToPositionWithOffset(0 , (0))

                            }

                            // A failed load leaves the page empty, with pageSessionId still empty,
                            // and shows no message.
                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }
                        })


                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Loads the asset GIF without the memory cache and hands it with num to GifTarget, which
     * receives the fragment as well.
     */
    fun setImageViewGif(num : Int) {
        Glide.with(this)
            .asGif()
            .skipMemoryCache(true)
            .load("file:///android_asset/gpt_ren_wu_gif.gif")
            .into(GifTarget(num, this))
    }

    fun setYuYinImageViewGif(num : Int) {
        Glide.with(this)
            .asGif()
            .skipMemoryCache(true)
            .load("file:///android_asset/gpt_yuyin_gif.gif")
            .into(YuYinGifTarget(num, this))
    }

    /**
     * An empty string is ignored. Otherwise the text is put into the input field, because
     * gptSessionDetailGetEmitter reads the question from there once the usage check returns.
     * Unlike fasongButtonEvent, this does not check taskStateIsRunning; a running stream is
     * cancelled in gptSessionDetailGetEmitter instead.
     */
    fun homeWenTiToPage(eventStr : String ) {

        if (eventStr.length <= 0 ) {
            return
        }
        requireView().findViewById<EditText>(R.id.gpt_text_conent).setText(eventStr)
        gptSessionDetailisUserMaxCount(null, (mDataList.size - 1), true, true)
    }

    /**
     * 初始化点击事件
     */
    fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_close_sett) .setOnClickListener {
            startActivityForResult(Intent(context, GPTLiShiActivity::class.java), 2)
        }

        // The overlay consumes taps so the views beneath it cannot be clicked while it is visible.
        requireView().findViewById<LinearLayout>(R.id.gpt_num_tishi_sub_bg_layout).setOnClickListener {
            //吸收点击事件
        }

        requireView().findViewById<TextView>(R.id.gpt_num_tishi_text_0K).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.gpt_num_tishi_sub_bg_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.gpt_num_tishi_sub_bg_layout).setBackgroundColor(resources.getColor(
                R.color.transparent))
            requireView().findViewById<TextView>(R.id.gpt_num_tishi_text).text = ""
        }

        /**
         *  gpt_wenti_yuyin_layout
         */

        requireView().findViewById<ImageView>(R.id.gpt_yuyini_qiehuan_button).setOnClickListener {
            // Toggles between the voice layout and the text layout and swaps the button icon.
            // Entering voice mode calls gptVoiceCreateToken early, so the permission or token is
            // ready before the first press.
            if (requireView().findViewById<LinearLayout>(R.id.gpt_wenti_yuyin_layout).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.gpt_wenti_yuyin_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.gpt_wenti_shuru_layout).visibility = View.GONE

                requireView().findViewById<ImageView>(R.id.gpt_yuyini_qiehuan_button).setImageResource(R.drawable.gpt_jianpan_button)
                gptVoiceCreateToken()

            }
            else {
                requireView().findViewById<LinearLayout>(R.id.gpt_wenti_yuyin_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.gpt_wenti_shuru_layout).visibility = View.VISIBLE

                requireView().findViewById<ImageView>(R.id.gpt_yuyini_qiehuan_button).setImageResource(R.drawable.gpt_huatong_button)

            }
        }

        requireView().findViewById<ImageView>(R.id.iv_pop_cai_close).setOnClickListener {
           requireView().findViewById<LinearLayout>(R.id.gpt_caitishi_bg_view).visibility = View.GONE
        }

        // Submits the dislike feedback: the values of the selected reasons plus the optional free
        // text. When both are empty nothing is sent, which matches the grey state caiButtonChuli
        // gives the submit button.
        requireView().findViewById<LinearLayout>(R.id.gpt_cai_fankui_button).setOnClickListener {

            val selectList : MutableList<String> = mutableListOf()
            for (model in mCaiWenTiDataList) {
                if (model.cellSelection) {
                   selectList.add(model.value)
                }
            }

            val fankuiStr = requireView().findViewById<EditText>(R.id.gpt_fankui_text_conent).getText().toString()

            if (selectList.size == 0 && fankuiStr.length == 0) {
                return@setOnClickListener
            }
            else {

                val usreMaPDict:MutableMap<String , Any> = mutableMapOf()
                usreMaPDict["feedbackSource"] = "2"

                // DianZanCaiID is the id of the answer whose dislike opened this form.
                usreMaPDict["questionId"] = DianZanCaiID


                // feedbackContent is added only when text was entered, while feedList is always
                // sent, possibly empty.
                if (fankuiStr.length > 0) {
                    usreMaPDict["feedbackContent"] = fankuiStr
                }

                usreMaPDict["feedList"] = selectList


                RetrofitService.apiService.gptSessionFeedback(usreMaPDict)

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<Any>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(dataModel: BaseBean<Any>) {
                            Toasty.normal(requireActivity(), "反馈完成").show()
                        }

                        override fun onComplete() {

                        }

                        override fun onError(e: Throwable) {
                            Toasty.normal(requireActivity(), "发送失败").show()
                        }
                    })
            }
        }

        // Tapping the microphone notice hides it before its 5 second timer does.
        requireView().findViewById<LinearLayout>(R.id.gpt_maekefeng_bg_view).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.gpt_maekefeng_bg_view).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.gpt_bottom_cishu_tishi_bg).setOnClickListener {
            UserNetWorkUtil.vipCenterFindCardByType(requireActivity(), "4")
        }

        // A list of one item holds only the header, so there is nothing to start over from. A
        // running stream also blocks this.
        requireView().findViewById<ImageView>(R.id.gpt_add_new_but).setOnClickListener {
            if (mDataList.size <= 1) {
                Toasty.normal(requireActivity(), "没有会话内容").show()

                return@setOnClickListener
            }
            if (taskStateIsRunning){
                Toasty.normal(requireActivity(), "会话进行中").show()
            } else {
                // The page is cleared before the request, the same way onActivityResult does, and
                // the reply is built into a list the same way, with the header first and every
                // model in state 3.
                pageSessionId = ""


                requireView().findViewById<EditText>(R.id.gpt_text_conent).setText("")

                mDataList.clear()
                mCollegeAdapter?.setList(mDataList)

                val usreMaPDict:MutableMap<String , Any> = mutableMapOf()


                RetrofitService.apiService.gptSessionNewAdd(usreMaPDict)

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<GPTListDataModel>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(dataModel: BaseBean<GPTListDataModel>) {
                            pageSessionId = dataModel.data.id

                            if (dataModel.data.detailList == null) {
                                dataModel.data.detailList = mutableListOf()
                            }

                            mDataList = dataModel.data.detailList!!

                            val model = GPTListCellDataModel("", "", "", 2, "", 3, 0,gptShowTitle , "")
                            mDataList.add(0, model)
                            for (model in mDataList) {
                                model.answerState = 3
                                model.gpt_show_title = gptShowTitle
                            }

                            mCollegeAdapter?.setList(mDataList)
                            linearLayoutManager.scrollToPositionWithOffset(0 , (0))
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                            // On failure the page stays empty with an empty pageSessionId.
                            Toasty.normal(requireActivity(), "加载失败").show()
                        }
                    })

            }

        }

        // Closing the voice panel discards the recognised text and resets the hint text to its
        // initial value.
        requireView().findViewById<ImageView>(R.id.gpt_shouqi_button).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.gpt_yuyin_bg_layout).visibility = View.GONE

            requireView().findViewById<EditText>(R.id.gpt_yuyin_text_conent).setText("")

            requireView().findViewById<LinearLayout>(R.id.gpt_git_bg_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.gpt_jixu_fasong_bg_layout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.gpt_show_tishi_text).text = "松开发送 上滑编辑"

        }

        // Clears the stored voice text as well as the field, so nothing saved on a keyboard close
        // survives.
        requireView().findViewById<TextView>(R.id.gpt_qingkong_button).setOnClickListener {
            baoCunYuYinStr = ""
            requireView().findViewById<EditText>(R.id.gpt_yuyin_text_conent).setText("")
        }

        // The recognised text is copied into the main input before fasongButtonEvent, which checks
        // that field and leaves it to be read again once the usage check returns. The voice field
        // is cleared afterwards, which does not affect the main input.
        requireView().findViewById<TextView>(R.id.gpt_fasong_text_button).setOnClickListener {

            requireView().findViewById<LinearLayout>(R.id.gpt_yuyin_bg_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.gpt_git_bg_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.gpt_jixu_fasong_bg_layout).visibility = View.GONE


            requireView().findViewById<EditText>(R.id.gpt_text_conent).setText(requireView().findViewById<EditText>(R.id.gpt_yuyin_text_conent).getText())

            fasongButtonEvent()
            requireView().findViewById<EditText>(R.id.gpt_yuyin_text_conent).setText("")
        }


        // Press-and-hold recording with AsrStartCallback and AsrStopCallback. This version does
        // not show the voice panel.
        requireView().findViewById<ImageView>(R.id.gpt_chong_xinyuyin_button).setOnTouchListener (object : View.OnTouchListener {
            override fun onTouch(vie: View, event: MotionEvent): Boolean {
                // The press is refused while gptVoiceCreateToken reports not ready (permission
                // missing or token still loading) or while a stream runs. Returning true from
                // ACTION_DOWN either way makes Android keep sending this view the rest of the
                // gesture.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (gptVoiceCreateToken()) {
                        Toasty.normal(requireActivity(), "识别加载中...").show()
                        return true
                    }

                    if (taskStateIsRunning){
                        Toasty.normal(requireActivity(), "会话进行中").show()
                        return true
                    }

                    requireView().findViewById<LinearLayout>(R.id.gpt_git_bg_layout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.gpt_jixu_fasong_bg_layout).visibility = View.GONE

                    val mNui: NuiManager = NuiManager.getInstance(activity)
                    mNui.audioStart(AsrStartCallback(context = this@GPTFragment))

                    return true
                }
                if (event.action == MotionEvent.ACTION_UP) {

                    val mNui: NuiManager = NuiManager.getInstance(activity)
                    mNui.audioStop(AsrStopCallback(this@GPTFragment))
                    return true
                }

                return true
            }
        })


        // Press-and-hold recording for the main voice button: ACTION_DOWN opens the voice panel
        // and starts audio with YuYinAsrStartCallback, and ACTION_UP stops it with
        // YuYinAsrStopCallback. Both use the same NuiManager.getInstance.
        requireView().findViewById<TextView>(R.id.gpt_yuyin_button).setOnTouchListener (object : View.OnTouchListener {
            override fun onTouch(vie: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {

                    if (gptVoiceCreateToken()) {
                        Toasty.normal(requireActivity(), "识别加载中...").show()
                        return true
                    }
                    if (taskStateIsRunning){
                        Toasty.normal(requireActivity(), "会话进行中").show()
                        return true
                    }
                    requireView().findViewById<LinearLayout>(R.id.gpt_yuyin_bg_layout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.gpt_git_bg_layout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.gpt_jixu_fasong_bg_layout).visibility = View.GONE

                    val mNui: NuiManager = NuiManager.getInstance(activity)
                    mNui.audioStart(YuYinAsrStartCallback(context = this@GPTFragment))
                    return true
                }
                if (event.action == MotionEvent.ACTION_UP) {
                    // The release position is stored before audioStop is called.
                    currentYuYinButtonY = event.y
                    val mNui: NuiManager = NuiManager.getInstance(activity)
                    mNui.audioStop(YuYinAsrStopCallback(this@GPTFragment))
                    return true
                }
                if (event.action == MotionEvent.ACTION_MOVE) {
                    currentYuYinButtonY = event.y
                }


                return true
            }
        })


        requireView().findViewById<ImageView>(R.id.gpt_fasong_button).setOnClickListener {
            fasongButtonEvent()
        }
        // The main input field also gets an InputTextWatcher.
        requireView().findViewById<EditText>(R.id.gpt_text_conent).addTextChangedListener(InputTextWatcher())
    }
    /**
     * Entry point for typed questions: it rejects empty input and a running stream, then sends
     * through the usage check with the index of the current last item, before new rows are added.
     * Example: with [header, q1, a1] it passes 2. gptSessionDetailGetEmitter then appends q2 and
     * a2, refreshes index 2 (a1) and scrolls to index 4.
     */
    fun fasongButtonEvent() {
        if ( requireView().findViewById<EditText>(R.id.gpt_text_conent).getText().length <= 0) {
            Toasty.normal(requireActivity(), "请输入相关问题").show()
        } else {
            if (taskStateIsRunning){
                Toasty.normal(requireActivity(), "会话进行中").show()
            } else {
                gptSessionDetailisUserMaxCount(null, (mDataList.size - 1), true, true)

            }
        }
    }

//    点赞更新
    fun gptSessionDetailEditWithModel( model : GPTListCellDataModel ) {

        val usreMaPDict:MutableMap<String , Any> = mutableMapOf()
        usreMaPDict["sessionId"] = pageSessionId
        usreMaPDict["id"] = model.id
        usreMaPDict["thumbUp"] = model.thumbUp

        YUtils.showLoading(requireActivity(), "加载中...")


        RetrofitService.apiService.gptSessionDetailEdit(usreMaPDict)

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Any>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(dataModel: BaseBean<Any>) {
                    YUtils.hideLoading()
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    Toasty.normal(requireActivity(), "发送失败").show()
                    YUtils.hideLoading()
                }
            })

    }

    /**
     * Id of the answer the open feedback form refers to; overwritten each time a dislike opens the
     * form.
     */
    var DianZanCaiID = ""

    /**
     * Feedback reasons from the server; the same list instance is handed to mCaiCollegeAdapter and
     * read by caiButtonChuli and the submit handler.
     */
    var mCaiWenTiDataList : MutableList<GPTCaiWenTiModel> = mutableListOf()

    /**
     * Opens the feedback form for the disliked answer model. The reasons list is reloaded on each
     * call and every reason starts unselected.
     */
    fun gptSessionGetFeedBackItem( model : GPTListCellDataModel ) {
        // The id is stored before the request, so a submit always refers to the last disliked
        // answer, even if this load fails.
        DianZanCaiID = model.id
        val usreMaPDict:MutableMap<String , Any> = mutableMapOf()

        RetrofitService.apiService.gptSessionGetFeedBackItem(usreMaPDict)

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<GPTCaiWenTiModel>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(dataModel: BaseBean<List<GPTCaiWenTiModel>>) {
                    // The form becomes visible only after the reasons arrive; on failure it stays
                    // hidden.
                    requireView().findViewById<LinearLayout>(R.id.gpt_caitishi_bg_view).visibility = View.VISIBLE

                    mCaiWenTiDataList = dataModel.data.toMutableList()
                    // Each reason gets its own list index as cellNotifyItem, which the reason
                    // click handler uses to redraw that row.
                    var i = 0
                    for (model in mCaiWenTiDataList) {
                        model.cellSelection = false
                        model.cellNotifyItem = i
                        i++
                    }
                    mCaiCollegeAdapter.setList(mCaiWenTiDataList)

                    // Resets the submit button style for the new, unselected list. Text left in
                    // the feedback field from an earlier form still counts.
                    caiButtonChuli()

                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    YUtils.hideLoading()
                }
            })

    }
    /**
     * Styles the submit button as active when any reason is selected or the feedback text is
     * non-empty, otherwise as grey. It only changes the look; the submit handler repeats the same
     * check.
     */
    fun caiButtonChuli() {
        var isSelectCell = false
        for (model in mCaiWenTiDataList) {
            if (model.cellSelection) {
                isSelectCell = true
            }
        }

        val AAA = requireView().findViewById<EditText>(R.id.gpt_fankui_text_conent).getText()

        if (AAA.length > 0 || isSelectCell) {
            requireView().findViewById<TextView>(R.id.gpt_fankui_tijiao_button).setBackgroundResource(R.drawable.shape_home_one_c01444)
            requireView().findViewById<TextView>(R.id.gpt_fankui_tijiao_button).setTextColor(resources.getColor(R.color.white))

        } else {
            requireView().findViewById<TextView>(R.id.gpt_fankui_tijiao_button).setBackgroundResource(R.drawable.shape_home_gray)
            requireView().findViewById<TextView>(R.id.gpt_fankui_tijiao_button).setTextColor(resources.getColor(R.color.color_747474))

        }
    }

    /**
     * 获取最新会话列表
     */

    fun getLatestSession() {
        // Does nothing without a login, so the list keeps whatever it held.
        if (SpUtil.getBoolean("isLogin") == false) {
            return
        }

        // The list is emptied at once and refilled when the reply arrives, so a slow reply shows
        // an empty list.
        mDataList.clear()
        mCollegeAdapter?.setList(mDataList)

        RetrofitService.apiService.gptGetLatestSession()

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<GPTListDataModel>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(dataModel: BaseBean<GPTListDataModel>) {

                    // Only status 1 with data loads a session. Any other reply shows just the
                    // header row and leaves pageSessionId as it was.
                    if (dataModel.status == 1 && dataModel.data != null) {


                        if (dataModel.data.detailList == null) {
                            dataModel.data.detailList = mutableListOf()
                        }

                        mDataList = dataModel.data.detailList!!

                        val model = GPTListCellDataModel("", "", "", 2, "", 3, 0,gptShowTitle , "")
                        mDataList.add(0, model)
                        for (model in mDataList) {
                            model.answerState = 3
                            model.gpt_show_title = gptShowTitle
                        }
                        // The session id is set before the adapter update, so any send after this
                        // goes to the loaded session.
                        pageSessionId = dataModel.data.id
                        mCollegeAdapter?.setList(mDataList)
                        // The latest session opens at its last message.
                        linearLayoutManager.scrollToPositionWithOffset(mDataList.size - 1 , Int.MIN_VALUE)
                    } else {
                        mDataList = mutableListOf()
                        val model = GPTListCellDataModel("", "", "", 2, "", 3, 0,gptShowTitle , "")
                        mDataList.add(0, model)

                        mCollegeAdapter?.setList(mDataList)

                    }

                }

                // A network error leaves the list empty, with no header row and no message.
                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }
            })
    }


    /**
     * Conversation adapter; null until initView runs, hence the safe calls in methods that can be
     * reached before that.
     */
    var mCollegeAdapter: GPTListCellAdapter? = null

    /**
     * Assigned in initView; gptSessionGetFeedBackItem and the reason callback require it.
     */
    private lateinit var  mCaiCollegeAdapter : GPTCaiWenTiAdapter

    /**
     * The one active event stream. gptSessionDetailGetEmitter cancels the previous one before
     * starting another, and the stop button cancels it.
     */
    var realEventSource : RealEventSource? = null

    /**
     * Set to true just before a stream connects, and set to false here when the stop button is
     * used or when a stream is replaced. While true, rating, the send button, voice recording and
     * "new session" are refused.
     */
    var taskStateIsRunning : Boolean = false

    /**
     * Session that questions and edits are sent to; empty while a new session is loading.
     */
    var pageSessionId : String = ""

    /**
     * Conversation models in display order, with the header at index 0. Positions taken from this
     * list are used directly as adapter positions.
     */
    var mDataList : MutableList<GPTListCellDataModel> = mutableListOf()


    /**
     * Voice text saved when the keyboard closes; cleared by the gpt_qingkong_button handler.
     */
    var baoCunYuYinStr = ""

    /**
     * Posts to the UI thread a redraw of the row at currentPostion and a scroll to it, so it can
     * be run from any thread.
     */
    inner class UpdateUITask : Runnable {
        override fun run() {
            activity?.runOnUiThread(Runnable {

                mCollegeAdapter?.notifyItemChanged(currentPostion)
                linearLayoutManager.scrollToPositionWithOffset(currentPostion , Int.MIN_VALUE)
            })
        }
    }

    /**
     * Applies the server's confirmation of a new answer to the last adapter item, the placeholder
     * appended by gptSessionDetailGetEmitter. Nothing changes unless answerFlag is true. A missing
     * answerFlag, answer object or id field throws JSONException, as org.json getters do.
     */
    @Throws(JSONException::class)
    fun gptSessionAdd(dataObject: JSONObject) {

        val flag = dataObject.getBoolean("answerFlag")
        if (flag) {



            // The input field is cleared through runOnUiThread, so the view is touched on the main
            // thread whichever thread calls this.
            activity?.runOnUiThread(Runnable {
                requireView().findViewById<EditText>(R.id.gpt_text_conent).setText("")
            })


            val model = mCollegeAdapter?.getItem(mDataList.size - 1)
            var dataDict : JSONObject = dataObject.getJSONObject("answer")

            model?.id = dataDict.getString("id")
            model?.sessionId = dataDict.getString("sessionId")
            model?.qusetionId = dataDict.getString("qusetionId")

            // State 2 is what lets cell_chongxin_bg stop this answer instead of regenerating it.
            model?.answerState = 2
        }

    }

    /**
     * Same confirmation for a regenerated answer. It writes into the given model instead of the
     * last item and first empties its content. The EditText is cleared directly here, so this
     * method must run on the main thread.
     */
    @Throws(JSONException::class)
    fun gptSessionDetailResend( lastDaAnModel : GPTListCellDataModel , dataObject: JSONObject  ) {
        val flag = dataObject.getBoolean("answerFlag")
        if (flag) {

            requireView().findViewById<EditText>(R.id.gpt_text_conent).setText("")


            lastDaAnModel.content = ""
            var dataDict : JSONObject = dataObject.getJSONObject("answer")

            lastDaAnModel.id = dataDict.getString("id")
            lastDaAnModel.sessionId = dataDict.getString("sessionId")
            lastDaAnModel.qusetionId = dataDict.getString("qusetionId")

            lastDaAnModel.answerState = 2

        }
    }

    /**
     * Shared by the list and by every scroll call in this fragment.
     */
    val linearLayoutManager = LinearLayoutManager(activity)

    /**
     * Starts one question or regeneration stream. With isNew, it appends a question model holding
     * the input text and an empty answer model to both mDataList and the adapter, redraws the item
     * before them and scrolls to the end. It then cancels any earlier stream, builds the JSON body
     * and connects a RealEventSource whose events go to EmitterEventSourceListener with
     * chongXinDaAnModel, this fragment and postion.
     */
    fun gptSessionDetailGetEmitter( chongXinDaAnModel : GPTListCellDataModel? , postion : Int , isNew : Boolean) {


        if (isNew) {
            val questString = requireView().findViewById<EditText>(R.id.gpt_text_conent).text.toString()


            val model = GPTListCellDataModel("" , questString , pageSessionId , 0, "" , 3, 0,gptShowTitle , "" )
            mDataList.add(model)
            mCollegeAdapter?.addData(model)

            val model1 = GPTListCellDataModel("" , "" , pageSessionId , 1, "" , 1, 0,gptShowTitle , "" )
            mDataList.add(model1)
            mCollegeAdapter?.addData(model1)

            // After two appends, size minus 3 is the last item from before this send. Example:
            // [header] becomes [header, q, a], size 3, so index 0 is redrawn.
            mCollegeAdapter?.notifyItemChanged(mDataList.size - 3)
            linearLayoutManager.scrollToPositionWithOffset(mDataList.size - 1 , Int.MIN_VALUE)

        }
        if (realEventSource != null){
            taskStateIsRunning = false
            realEventSource?.cancel()
            currentPostion = 0
        }

        val dataDict = JSONObject()

        // A regeneration sends the answer's qusetionId and id; a new question sends the input text
        // as content. Both include pageSessionId.
        if (chongXinDaAnModel != null) {
            dataDict.put("sessionId" , pageSessionId)
            dataDict.put("qusetionId" , chongXinDaAnModel.qusetionId)
            dataDict.put("id" , chongXinDaAnModel.id)
        }
        else{
            dataDict.put("sessionId" , pageSessionId)
            val questString = requireView().findViewById<EditText>(R.id.gpt_text_conent).text.toString()

            dataDict.put("content" , questString)
        }


        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(mediaType, dataDict.toString())
        // Token saved in SpUtil, sent in the user-token header; the Accept header asks for
        // text/event-stream.
        val token = SpUtil.getString("token")

        val request = Request.Builder()
            .url(RetrofitService.apiGetEmitterNew)
            .post(body)
            .addHeader("user-token", " ${token}")
            .addHeader("Accept", "text/event-stream")
            .build()

        // Connect and read timeouts of one day, so a long stream that pauses between events is not
        // cut off by the client.
        val client = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.DAYS) // 设置连接超时时间
            .readTimeout(1, TimeUnit.DAYS) //设置读取超时时间
            .build()

        // Set before connect, so the UI refuses other actions from the moment the stream starts.
        taskStateIsRunning = true

        // The event source is stored before connecting so the stop button and the next send can
        // cancel it.
        realEventSource = RealEventSource(request , EmitterEventSourceListener(chongXinDaAnModel,  this , postion))
        realEventSource?.connect(client)
    }

    //    关闭编辑
    fun gptSessionDetailStopEditWithModel( model : GPTListCellDataModel , isLoding : Boolean) {

        val usreMaPDict:MutableMap<String , Any> = mutableMapOf()
        usreMaPDict["sessionId"] = pageSessionId
        usreMaPDict["id"] = model.id
        usreMaPDict["content"] = model.content


        if (isLoding) {
            YUtils.showLoading(requireActivity(), "加载中...")
        }

        RetrofitService.apiService.gptSessionDetailEdit(usreMaPDict)

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Any>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(dataModel: BaseBean<Any>) {
                    if (isLoding) {
                        YUtils.hideLoading()
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    if (isLoding) {
                        YUtils.hideLoading()
                    }
                }
            })

    }

    /**
     * Returns false only when recording may start now: permission granted and NuiManager already
     * holds a non-empty SDK token. Without permission it shows the microphone notice for 5
     * seconds, asks for RECORD_AUDIO with request code 1 and returns true. Without a token it
     * requests one and returns true straight away, so the current press is refused and a later
     * press succeeds once onNext has stored it.
     */
    fun gptVoiceCreateToken() : Boolean{
        if (ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            requireView().findViewById<LinearLayout>(R.id.gpt_maekefeng_bg_view).visibility = View.VISIBLE

            Handler().postDelayed(Runnable {

                // Uses view?. because the fragment's view may be gone when the delayed hide runs.
                view?.findViewById<LinearLayout>(R.id.gpt_maekefeng_bg_view)?.visibility = View.GONE

            }, 5000)
            // 如果没有权限，则申请权限
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.RECORD_AUDIO),
                1
            )
            return true
        }


        val mNui: NuiManager = NuiManager.getInstance(activity)

        if (mNui.getSdkToken().length > 0) {
            return false
        }

        val usreMaPDict:MutableMap<String , Any> = mutableMapOf()

        RetrofitService.apiService.gptVoiceCreateToken(usreMaPDict)

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<GPTALiYunTokenModel>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(dataModel: BaseBean<GPTALiYunTokenModel>) {
                    val mNui: NuiManager = NuiManager.getInstance(activity)

                    mNui.setingSdkToken( dataModel.data.token)
                }

                override fun onComplete() {

                }

                // A failed token request is ignored, so later presses keep returning true and ask
                // again.
                override fun onError(e: Throwable) {

                }
            })

        return true
    }

    /**
     * Asks the server whether the usage limit is reached and switches the bottom bar to match.
     * When the limit is reached, the input bar is hidden and the limit banner shows text based on
     * isBuy. Otherwise the input bar returns, and only when isPanDuan is true is the stream
     * started with the other arguments passed through unchanged.
     */
    fun gptSessionDetailisUserMaxCount(chongXinDaAnModel : GPTListCellDataModel? , postion : Int, isNew : Boolean, isPanDuan : Boolean ) {

        RetrofitService.apiService.gptSessionDetailisUserMaxCount()

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<GPTCiShuModel>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(dataModel: BaseBean<GPTCiShuModel>) {

                    if (dataModel.data.isMax) {
                        requireView().findViewById<LinearLayout>(R.id.gpt_bottom_cishu_tishi_bg).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.gpt_bottom_shuru_bg).visibility = View.GONE

                        if (dataModel.data.isBuy) {
                            requireView().findViewById<TextView>(R.id.gpt_details_jiage_text).text = "付费次数已用尽 点击立即获取 VIP"
                        }
                        else {
                            requireView().findViewById<TextView>(R.id.gpt_details_jiage_text).text = "试用次数已用完，点击开通VIP"
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.gpt_bottom_cishu_tishi_bg).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.gpt_bottom_shuru_bg).visibility = View.VISIBLE

                        if (isPanDuan) {
                            gptSessionDetailGetEmitter( chongXinDaAnModel , postion , isNew)
                        }
                    }
                }

                override fun onComplete() {

                }

                // On error neither bar changes and no stream starts, so the send gives no visible
                // response.
                override fun onError(e: Throwable) {

                }
            })

    }
}
