/*
 * Lays out the one-tap login page. init picks the concrete config for a login style, the host
 * calls configAuthPage to build the page, and onResume lets a config refresh it. Subclasses call
 * updateScreenSize with the auth page's orientation before sizing views in dp, and add
 * initSwitchView's link to the page.
 */
package com.melsario.aismart.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsario.aismart.views.DialogBottomConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Base of the one-tap login page configs: holds the host, the auth helper and the screen size in
 * dp that a config lays its page out with.
 */
public abstract class BaseUIConfig {
    protected Activity mActivity;
    protected Context mContext;
    protected PhoneNumberAuthHelper mAuthHelper;
    protected int mScreenWidthDp;
    protected int mScreenHeightDp;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        // The application context serves the dp conversion, while mActivity serves the views and
        // display metrics.
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * The page config for a login style. The tree has one page, the bottom dialog, so every type
     * gets it.
     */
    public static BaseUIConfig init(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        // Case 2 and every other value reach the same branch, so a new style needs its own case
        // placed above default.
        switch (type) {
            case 2:
            default:
                return new DialogBottomConfig(activity, authHelper);
        }
    }

    /**
     * Reads the screen size in dp; in landscape the two sides are swapped.
     */
    protected void updateScreenSize(int authPageScreenOrientation) {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        // Pixels are divided by density and truncated: 1080 px at density 2.75 gives 392 dp.
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        int heightDp = (int) (metrics.heightPixels / metrics.density);
        boolean landscape = authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        // Max and min make the result independent of the current rotation. A 392 x 800 dp screen
        // reports 800 wide and 392 high for a landscape auth page, and 392 by 800 otherwise.
        mScreenWidthDp = landscape ? Math.max(widthDp, heightDp) : Math.min(widthDp, heightDp);
        mScreenHeightDp = landscape ? Math.min(widthDp, heightDp) : Math.max(widthDp, heightDp);
    }

    /**
     * The "other login" link placed marginTop dp below the top of the page.
     */
    protected View initSwitchView(int marginTop) {
        TextView switchTV = new TextView(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The margin is converted from dp with the app context's density. The rule centres the
        // view horizontally, so it must go into a RelativeLayout.
        params.setMargins(0, DipPxUtil.INSTANCE.dip2px(mContext, marginTop), 0, 0);
        switchTV.setText("切换到其他方式");
        switchTV.setTextColor(Color.parseColor("#333333"));
        switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        switchTV.setGravity(Gravity.CENTER);
        switchTV.setLayoutParams(params);
        return switchTV;
    }

    public abstract void configAuthPage();

    /**
     * Called from the host's onResume; nothing to refresh by default.
     */
    public void onResume() {

    }
}
