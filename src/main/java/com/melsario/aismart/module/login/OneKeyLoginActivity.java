/*
 * Runs a one-tap phone-number login. onCreate sets up the auth SDK helper with a token listener,
 * builds the auth page config (variant 1) around that helper, then opens the auth page and waits
 * for a token while a spinner shows. When the SDK returns a token, it is posted to the backend
 * login API; the returned user token is saved through SpUtil, a LoginEvent is posted and the
 * activity finishes. When the SDK fails, the activity either finishes (code 700000) or opens
 * LoginActivity with request 1002, and that result decides whether this activity stays. The
 * helper, listener, dialog and config are fields shared by the callbacks, so sdkInit must run
 * before the config is built and before oneKeyLogin.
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
public class OneKeyLoginActivity extends BaseActivity {

    private static final String TAG = "OneKeyLoginActivity";

    private TokenResultListener mTokenResultListener;
    private ProgressDialog mProgressDialog;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Shows the login result text; a long press copies its whole text to the clipboard.
     */
    private EditText mTvResult;
    /**
     * Value of the "theme" intent extra, or -1 when the extra is absent.
     */
    private int mUIType;
    //授权页UI配置
    private BaseUIConfig mUIConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The library is initialised with the application before getResultWithToken later writes
        // the login state through SpUtil.
        YUtils.init(getApplication());
        Intent intent = this.getIntent();
        mUIType = intent.getIntExtra("theme", -1);
        setContentView(R.layout.activity_login_ali);
        mTvResult = (EditText) findViewById(com.melsario.aismart.R.id.tv_result);

        //拉起授权页前的sdk初始化
        sdkInit("AUTH_SDK_SECRET_PLACEHOLDER");

        //配置授权页
        mUIConfig = BaseUIConfig.init(1, this, mPhoneNumberAuthHelper);

        //拉起授权页
        oneKeyLogin();

        // A long press makes the field selectable, copies its current text to the clipboard as
        // plain text and confirms with a toast.
        mTvResult.setOnLongClickListener(v -> {
            mTvResult.setTextIsSelectable(true);//允许选取文本
            mTvResult.setSelectAllOnFocus(true);//再次获取焦点全选

            //复制
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", mTvResult.getText());
            clipboard.setPrimaryClip(clip);

            Toasty.normal(this, "登录token已复制").show();
            // Returning false leaves the long click unconsumed, so the view's own long-click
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
     * Builds the token listener first, because getInstance takes it. It then creates the helper
     * with this activity, turns on SDK logging and passes the SDK info string s. The listener is
     * kept in a field so oneKeyLogin can pass the same one again.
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
                    // Only code 600000 sends a token to the backend; for any other code this
                    // callback only dismisses the spinner.
                    if ("600000".equals(tokenRet.getCode())) {//获取token成功
                        getResultWithToken(tokenRet.getToken());
                        // The listener is detached once a token is obtained, so later SDK
                        // callbacks do not reach this activity.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {//获取token失败
                hideLoadingDialog();
                // Besides this activity's spinner, the auth page's own loading state is cleared.
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Code 700000 closes this activity. Any other parsed code falls back to
                    // LoginActivity with request code 1002, which onActivityResult handles. If
                    // parsing throws, neither happens.
                    if ("700000".equals(tokenRet.getCode())) {
                        finish();
                    } else {
                        Intent intent = new Intent(OneKeyLoginActivity.this,LoginActivity.class);
                        startActivityForResult(intent, 1002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These two calls sit outside the try, so the auth page is closed and the listener
                // detached even when the result string cannot be parsed.
                mPhoneNumberAuthHelper.quitLoginPage();
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo(s);
    }

    /**
     * Reassigns the helper with the application context and the listener from sdkInit, so sdkInit
     * must have run first. mUIConfig must already be set, because configAuthPage is called here.
     * All page settings are applied before getLoginToken opens the page with a timeout of 5000.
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
        // The spinner is shown after the request; both token callbacks dismiss it through
        // hideLoadingDialog.
        mPhoneNumberAuthHelper.getLoginToken(this, timeout);
        showLoadingDialog("");
    }

    /**
     * 请求登录
     */
    public void getResultWithToken(String token) {
        // Login type 2 sends only the SDK access token; mobile and password are sent as empty
        // strings.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", "");
        map.put("password", "");
        map.put("type", 2);
        map.put("accessToken", token);
        // The request runs on the IO scheduler and both consumers run on the main thread, so they
        // can update views and finish the activity.
        RetrofitService.INSTANCE.getApiService().login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<Token>>() {
                    @Override
                    public void accept(BaseBean<Token> tokenBaseBean) throws Exception {
                        // A response without data stores nothing and leaves the activity and auth
                        // page open.
                        if (tokenBaseBean.getData() == null) {
                            return;
                        }

                        String userToken = tokenBaseBean.getData().getTokenId();

                        mTvResult.setText("登录成功：" + userToken);
                        // The user token is saved under "token" and isLogin is set to true before
                        // LoginEvent(1, "login") is posted, so the stored values are already in
                        // place when the event goes out.
                        SpUtil.setString("token", userToken);
                        SpUtil.setBoolean("isLogin", true);

                        //通知登录成功
                        EventBus.getDefault().post(new LoginEvent(1, "login"));

                        mTvResult.setMovementMethod(ScrollingMovementMethod.getInstance());

                        // The auth page is closed explicitly before this activity finishes.
                        mPhoneNumberAuthHelper.quitLoginPage();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // On a request error, only the auth page's loading state is cleared; the
                        // page stays open and nothing is stored.
                        mPhoneNumberAuthHelper.hideLoginLoading();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // Only result code 1 keeps this activity and shows the "result" extra. Any other code,
            // including RESULT_OK (-1) and RESULT_CANCELED (0), finishes it.
            if (resultCode == 1) {
                mTvResult.setText("登录成功：" + data.getStringExtra("result"));
                mTvResult.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else {
                finish();
            }
        }
    }

    public void showLoadingDialog(String message) {
        // The dialog is created once and reused; each call only resets the message and shows it
        // again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(message);
        // Cancelable, so the user can dismiss the spinner with the back key while waiting.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing when showLoadingDialog was never called.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the auth page config; mUIConfig is set in onCreate, which runs before
        // onResume.
        mUIConfig.onResume();
    }
}
