// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper), which is
// not rebuilt: there is no carrier gateway here. The settings and page configs are kept as given, no auth
// page is shown, and getLoginToken reports one failure to the listener, on the main thread after it returns,
// so the app falls back to its SMS login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {

    /** The answer to every token request here: no carrier network to ask. */
    private static final String NO_GATEWAY = "{\"code\":\"600008\",\"msg\":\"no carrier network\"}";

    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new HashMap<>();
    private TokenResultListener listener;
    private AuthUIControlClickListener uiClickListener;
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIConfig uiConfig;
    private String sdkInfo;
    private boolean dayLight;
    private boolean landscapeFullScreen;
    private boolean expandCheckedScope;

    /** One helper per process; each call hands it the listener given. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    /** null stops all later callbacks. */
    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** Without a carrier network there is nothing to check; no callback. */
    public void checkEnvAvailable() {
    }

    /**
     * The timeout is ignored: the failure is posted at once, where the SDK waits up to this many
     * milliseconds for the carrier.
     */
    public void getLoginToken(Context context, int timeout) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onTokenFailed(NO_GATEWAY);
            }
        });
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void userControlAuthPageCancel() {
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
        this.dayLight = dayLight;
    }

    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) {
        landscapeFullScreen = fullScreen;
    }

    public void expandAuthPageCheckedScope(boolean expand) {
        expandCheckedScope = expand;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
        viewConfigs.put(id, config);
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }
}
