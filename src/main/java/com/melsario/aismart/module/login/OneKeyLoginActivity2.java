/*
 * Runs a one-tap phone-number login with auth page config variant 2. onCreate sets up the auth SDK
 * helper with a token listener, builds the config around that helper, then opens the auth page and
 * waits for a token under a spinner. A token from the SDK goes to the backend login API; the
 * returned user token is saved through SpUtil, a LoginEvent is posted and the activity finishes.
 * On SDK failure, the activity either finishes (code 700000) or opens LoginBottomActivity with
 * request 1002, and that result decides whether this activity stays. The callbacks share the
 * helper, listener, dialog and config fields, so sdkInit must run before the config is built and
 * before oneKeyLogin.
 */
package com.melsario.aismart.module.login;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.EditText;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.melsario.aismart.R;
import com.melsario.aismart.base.BaseActivity;
import com.melsario.aismart.base.BaseBean;
import com.melsario.aismart.bean.Token;
import com.melsario.aismart.event.LoginEvent;
import com.melsario.aismart.http.RetrofitService;
import com.melsario.aismart.utils.BaseUIConfig;
import com.yechaoa.yutils.SpUtil;
import com.yechaoa.yutils.YUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 阿里云一键登录
 */
public class OneKeyLoginActivity2 extends BaseActivity {

    private static final String TAG = "OneKeyLoginActivity2";

    private TokenResultListener mTokenResultListener;
    private ProgressDialog mProgressDialog;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Holds the login result text; a long press copies all of it to the clipboard.
     */
    private EditText mTvResult;
    /**
     * Value of the "theme" intent extra, or -1 when the launching intent has none.
     */
    private int mUIType;
    //授权页UI配置
    private BaseUIConfig mUIConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The library gets the application before getResultWithToken later stores the login state
        // through SpUtil.
        YUtils.init(getApplication());
        Intent intent = this.getIntent();
        mUIType = intent.getIntExtra("theme", -1);
        setContentView(R.layout.activity_login_ali);
        mTvResult = (EditText) findViewById(com.melsario.aismart.R.id.tv_result);

        //拉起授权页前的sdk初始化
        sdkInit("AUTH_SDK_SECRET_PLACEHOLDER");

        //配置授权页
        mUIConfig = BaseUIConfig.init(2, this, mPhoneNumberAuthHelper);

        //拉起授权页
        oneKeyLogin();

        // A long press turns on text selection, copies the current text to the clipboard as plain
        // text and shows a toast.
        mTvResult.setOnLongClickListener(v -> {
            mTvResult.setTextIsSelectable(true);//允许选取文本
            mTvResult.setSelectAllOnFocus(true);//再次获取焦点全选

            //复制
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", mTvResult.getText());
            clipboard.setPrimaryClip(clip);

            Toasty.normal(this, "登录token已复制").show();
            // Returning false does not consume the long click, so the view's default long-click
            // handling still runs.
            return false;
        });
    }

    @Override
    public void initView() {

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_login_ali;
    }

    /**
     * The listener is created first because getInstance needs it. The helper is then built with
     * this activity, SDK logging is enabled and the SDK info string s is set. Keeping the listener
     * in a field lets oneKeyLogin reuse it.
     */
    public void sdkInit(String s) {
        //获取到PhoneNumberAuthHelper实例对象
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {//获取token成功
                hideLoadingDialog();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                    }
                    // Only code 600000 leads to the backend login; for any other code this
                    // callback only dismisses the spinner.
                    if ("600000".equals(tokenRet.getCode())) {//获取token成功
                        getResultWithToken(tokenRet.getToken());
                        // The listener is detached after a token arrives, so no later SDK callback
                        // reaches this activity.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {//获取token失败
                hideLoadingDialog();
                // The auth page's loading state is cleared as well as this activity's spinner.
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Code 700000 finishes this activity. Any other parsed code opens
                    // LoginBottomActivity with request code 1002, which onActivityResult handles.
                    // A parse exception skips both.
                    if ("700000".equals(tokenRet.getCode())) {
                        finish();
                    } else {
                        Intent intent = new Intent(OneKeyLoginActivity2.this,LoginBottomActivity.class);
                        startActivityForResult(intent, 1002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try, so the page is closed and the listener detached even when
                // parsing fails.
                mPhoneNumberAuthHelper.quitLoginPage();
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo(s);
    }

    /**
     * Replaces the helper with one built from the application context and the sdkInit listener, so
     * sdkInit must run first. mUIConfig must be set, since configAuthPage is called here. The
     * settings go in before getLoginToken opens the page with a timeout of 5000.
     */
    private void oneKeyLogin() {
        //初始化实例
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), mTokenResultListener);
        //检查认证环境是否可用
        mPhoneNumberAuthHelper.checkEnvAvailable();
        //配置授权页
        mUIConfig.configAuthPage();
        //控制授权页的唤起和销毁
        mPhoneNumberAuthHelper.userControlAuthPageCancel();
        //不使用日间模式
        mPhoneNumberAuthHelper.setAuthPageUseDayLight(false);
        //横屏全屏显示
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        //扩大协议勾选框的点击范围
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);
        //拉起授权页
        getLoginToken(5000);
    }

    /**
     * 调启获取token的方法
     *
     */
    public void getLoginToken(int timeout) {
        // The spinner appears after the request; both token callbacks remove it through
        // hideLoadingDialog.
        mPhoneNumberAuthHelper.getLoginToken(this, timeout);
        showLoadingDialog("");
    }

    /**
     * 请求登录
     */
    public void getResultWithToken(String token) {
        // Type 2 login carries only the SDK access token; mobile and password are left as empty
        // strings.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", "");
        map.put("password", "");
        map.put("type", 2);
        map.put("accessToken", token);
        // The call runs on the IO scheduler and its results arrive on the main thread, where views
        // are updated and the activity finishes.
        RetrofitService.INSTANCE.getApiService().login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<Token>>() {
                    @Override
                    public void accept(BaseBean<Token> tokenBaseBean) throws Exception {
                        // Without data, nothing is stored and both the activity and the auth page
                        // remain open.
                        if (tokenBaseBean.getData() == null) {
                            return;
                        }

                        String userToken = tokenBaseBean.getData().getTokenId();

                        mTvResult.setText("登录成功：" + userToken);
                        // The user token and isLogin=true are stored before LoginEvent(1, "login")
                        // is posted, so both values are written by the time the event goes out.
                        SpUtil.setString("token", userToken);
                        SpUtil.setBoolean("isLogin", true);

                        //通知登录成功
                        EventBus.getDefault().post(new LoginEvent(1, "login"));

                        mTvResult.setMovementMethod(ScrollingMovementMethod.getInstance());

                        // The auth page is closed explicitly before the activity finishes.
                        mPhoneNumberAuthHelper.quitLoginPage();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // A failed request only clears the auth page's loading state; the page
                        // stays open and nothing is saved.
                        mPhoneNumberAuthHelper.hideLoginLoading();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // Result code 1 alone keeps this activity and shows the "result" extra. Every other
            // code, RESULT_OK (-1) and RESULT_CANCELED (0) included, finishes it.
            if (resultCode == 1) {
                mTvResult.setText("登录成功：" + data.getStringExtra("result"));
                mTvResult.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else {
                finish();
            }
        }
    }

    public void showLoadingDialog(String message) {
        // One dialog is created lazily and reused; later calls only change the message and show it
        // again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(message);
        // Cancelable, so the back key can dismiss the spinner during the wait.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void hideLoadingDialog() {
        // Nothing happens if the dialog was never created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes resume on to the auth page config; onCreate has already set mUIConfig by this
        // point.
        mUIConfig.onResume();
    }
}
