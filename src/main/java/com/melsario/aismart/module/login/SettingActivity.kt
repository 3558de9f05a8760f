/*
 * Shows the settings screen and sends each tapped row to its action: leaving the account, checking
 * for updates, opening the about page in a web view, opening a public registry site in a browser,
 * or logging out. The update check asks the server for a version, compares its number with the
 * installed version code, and passes a newer VersionBean to checkAppInfo, which sets up the
 * downloader and starts it. The "isLogin" flag in SpUtil gates both the account-leaving and logout
 * paths. A confirmed logout clears the flag and the token, posts a LoginEvent, and moves to
 * OneKeyLoginActivity.
 */
package com.melsario.aismart.module.login

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.manager.DownloadManager
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.VersionBean
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.webview.WebViewActivity
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil
import com.yechaoa.yutilskt.YUtils

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus

//设置
class SettingActivity : BaseActivity() {

    /**
     * Builds the dialog configuration first, then passes it to the DownloadManager singleton
     * before download() runs, because the manager reads all these settings when the download
     * starts.
     */
    private fun checkAppInfo(info: VersionBean) {
        //实例化UpdateConfiguration
        val configuration = UpdateConfiguration()
        configuration.apply {
            setEnableLog(false)
            setJumpInstallPage(true)
            setDialogButtonColor(Color.WHITE)
            setShowNotification(true) //点击后台下载的时候是否显示通知栏进度
            setShowBgdToast(true)
            setForcedUpgrade(false)
            setDialogButtonColor(Color.parseColor("#76BBAD"))
            setDialogProgressBarColor(Color.parseColor("#76BBAD"))
        }
        DownloadManager.getInstance(this)
            .apply {
                setApkName("AI智能填报.apk")
                setApkUrl(info.downloadUrl)
                setSmallIcon(R.mipmap.ic_launcher)
                setShowNewerToast(true)
                setConfiguration(configuration)
                // The one version string is used as both the version code and the version name, so
                // it must be a decimal integer string; for example, "15" gives code 15 and name
                // "15".
                setApkVersionCode(info.version.toInt())
                setApkVersionName(info.version)
                // A null description falls back to a fixed default message.
                setApkDescription(info.desc ?: "修复已知问题")
            }
            .download()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        rl_loginoff.setOnClickListener {
            // Only a logged-in user reaches LoginOffActivity. Calling finish afterwards removes
            // this screen from the back stack. A user who is not logged in gets a toast and stays
            // here.
            if(SpUtil.getBoolean("isLogin"))
            {
                val intent=Intent(this, LoginOffActivity::class.java)
                intent.putExtra("theme",0)
                startActivity(intent)
                finish()
            }else
                Toasty.normal(applicationContext,"暂未登录").show()
        }
        tv_update.setOnClickListener {
            // The request runs on the IO scheduler, and results are delivered on the main thread
            // so the toast and the update dialog can touch the UI. onError is empty, so a failed
            // request shows nothing.
            RetrofitService.apiService.selectVersion(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Observer<BaseBean<VersionBean>>{
                    override fun onSubscribe(d: Disposable) {}
                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}

                    @SuppressLint("SetTextI18n")
                    override fun onNext(t: BaseBean<VersionBean>) {
                        // Only status 1 is acted on. If the server reports 15 and the installed
                        // code is 14, the download starts. If both are 14, the "latest version"
                        // toast appears. Any other status shows nothing.
                        if (t.status == 1) {
                            if (t.data.version.toInt() > YUtils.getVersionCode()) {
                                checkAppInfo(t.data)
                            }else
                                Toasty.normal(applicationContext, "当前为最新版本").show()
                        }
                    }
                })
        }
        rl_aboutus.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("vrurl", "https://crm.vendor.example/policy/?type=4")
            intent.putExtra("title", "关于我们")
            startActivity(intent)
        }
        iv_close_sett.setOnClickListener {
            finish()
        }
        btn_login_out.setOnClickListener {

            // When the user is not logged in, tapping logout does nothing.
            if(SpUtil.getBoolean("isLogin"))
                logoutConfirm()
        }
        ll_beianbianhao.setOnClickListener {
             val intent =  Intent()
            // First targets one specific browser package. If that package is missing,
            // startActivity throws ActivityNotFoundException, and the retry clears the package so
            // the system picks a handler.
            intent.setAction("android.intent.action.VIEW")
            val content_url = Uri.parse("https://beian.miit.gov.cn");
            intent.setData(content_url);
            intent.setPackage("com.android.browser");
            try {
                startActivity(intent);
            } catch (e: ActivityNotFoundException) {
                // 指定浏览器不存在时交给系统选择
                intent.setPackage(null);
                startActivity(intent);
            }
        }
    }
    @SuppressLint("InflateParams")
    fun logoutConfirm(){
        // Declared before the button listeners so their closures can refer to it. It is only
        // assigned after create(), and the safe calls cover the case where it is still null.
        var deletePop :PopupWindow?= null
        val builder = CommonPopupWindow.PopupWindowBuilder(this)
        //设置PopupWindow布局
        val deleteviewT: View = View.inflate(this, R.layout.pop_logout_confirm, null)
        deleteviewT.findViewById<TextView>(com.melsario.aismart.R.id.tv_info).text="确定退出？"

        val butCancle = deleteviewT.findViewById<LinearLayout>(R.id.but_cancle)
        val butOk = deleteviewT.findViewById<LinearLayout>(R.id.but_ok)
        butCancle.setOnClickListener {
            deletePop?.dismiss()
        }
        butOk.setOnClickListener {
            // Order matters: the popup closes, the stored login state is cleared, and the event is
            // posted before the login screen opens and this one finishes.
            deletePop?.dismiss()
            // 清除登录状态、用户信息
            SpUtil.setBoolean("isLogin", false)
            SpUtil.setString("token","")
            EventBus.getDefault().post(LoginEvent(2, ""))
            startActivity(Intent(this,OneKeyLoginActivity::class.java))
            finish()
        }
        //设置PopupWindow属性
        builder.setView(deleteviewT).setOutsideTouchable(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).setAnimationStyle(R.style.pop_animation)
        deletePop = builder.create()?.popupWindow

        // The popup is full size and anchored under root_layout. If create() returned null,
        // nothing is shown.
        deletePop?.showAsDropDown(root_layout)
    }

}
