/*
 * Sets up the one-tap phone-number auth page as a bottom dialog on the shared
 * PhoneNumberAuthHelper. configAuthPage first installs a listener for the helper's event codes and
 * clears earlier registered views. It then sizes the dialog from the screen size in dp held by the
 * base class, adds a tappable "switch_msg" view and a close-button layout, and finally applies the
 * full AuthUIConfig. updateScreenSize has to run before mScreenWidthDp and mScreenHeightDp are
 * read. The listed event codes and the close button finish the host activity, while the switch
 * view leaves it open to receive a result.
 */
package com.melsario.aismart.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.melsario.aismart.R;
import com.melsario.aismart.module.login.LoginBottomActivity;
import com.melsario.aismart.utils.BaseUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogBottomConfig extends BaseUIConfig{
        private final String TAG = "DialogBottomConfig";

       public DialogBottomConfig(Activity activity, PhoneNumberAuthHelper phoneNumberAuthHelper) {
           super(activity, phoneNumberAuthHelper);

    }

       @Override
       public void configAuthPage() {
           // Events arrive as a string code with an optional JSON payload, and the code alone
           // picks the branch below.
           mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
               @Override
               public void onClick(String code, Context context, String jsonObj) {
                   JSONObject jsonObject = null;
                   try {
                       // An empty payload or bad JSON gives an empty object, so the
                       // "700002" branch reads false when the event arrives with no payload.
                       jsonObject = !TextUtils.isEmpty(jsonObj) ? new JSONObject(jsonObj) : new JSONObject();
                   } catch (JSONException e) {
                       jsonObject = new JSONObject();
                   }
                   // Codes 700000, 700010 and 700011 take the same path: close the auth page, then
                   // finish mActivity. Any code not listed falls to default and is ignored.
                   switch (code) {
                       case "700000":
                           mAuthHelper.quitLoginPage();
                           mActivity.finish();
                           break;
                       case "700002":
                           //复选框状态，jsonObject.optBoolean("isChecked")可获取状态
                           jsonObject.optBoolean("isChecked");
                           break;
                       case "700010":
                           mAuthHelper.quitLoginPage();
                           mActivity.finish();
                           break;
                       case "700011":
                           mAuthHelper.quitLoginPage();
                           mActivity.finish();
                           break;
                       default:
                           break;
                   }
               }
           });
           //移除已注册的自定义控件和布局
           mAuthHelper.removeAuthRegisterXmlConfig();
           // These removals run before the add calls below, so calling configAuthPage again does
           // not keep custom views and layouts registered by an earlier call.
           mAuthHelper.removeAuthRegisterViewConfig();
           mAuthHelper.removePrivacyAuthRegisterViewConfig();
           mAuthHelper.removePrivacyRegisterXmlConfig();
           // Only on API 26 does the page take the orientation of the activity behind it; every
           // other version uses sensor portrait. The same value goes to updateScreenSize here and
           // to setScreenOrientation below, so the size maths and the page agree.
           int currentOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
           updateScreenSize(currentOrientation);

           float widthScale = 0.8f; // 百分比适配弹窗宽度
           float heightScale = 0.5f; // 百分比适配弹窗高度

           // Example: on a 360 x 640 dp screen the width is 288 and the height is 320 - 50 = 270;
           // the int casts truncate any fraction.
           int dialogWidth1 = (int) (mScreenWidthDp * widthScale);
           int dialogHeight1 = (int) (mScreenHeightDp * heightScale) - 50;
           // baseSize is a tenth of the dialog height (27 for a 270 dp dialog). It sets the login
           // button offset (2 units, 54) and the size given to initSwitchView (4 units, 108), so
           // both scale with the screen.
           int baseSize = dialogHeight1 / 10;

           // A tap on the "switch_msg" view opens LoginBottomActivity with request code 1002 and
           // closes the auth page. Unlike the other exits it does not finish mActivity, which has
           // to stay alive to receive that result.
           mAuthHelper.addAuthRegistViewConfig("switch_msg",
                   new AuthRegisterViewConfig.Builder().setView(initSwitchView(baseSize*4))
                           .setRootViewId(0).setCustomInterface(new CustomInterface() {
                               @Override
                               public void onClick(Context context) {
                                   Intent intent = new Intent(mActivity, LoginBottomActivity.class);
                                   mActivity.startActivityForResult(intent, 1002);
                                   mAuthHelper.quitLoginPage();
                               }
                           })
                           .build());

           //弹窗关闭按钮
           mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                   .setLayout(R.layout.custom_port_dialog_action_bar, new AbstractPnsViewDelegate() {
                       @Override
                       public void onViewCreated(View contentView) {
                           // The close button in custom_port_dialog_action_bar gives the same exit
                           // as codes 700000, 700010 and 700011: close the auth page, then finish
                           // the host activity.
                           findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   mAuthHelper.quitLoginPage();
                                   mActivity.finish();
                               }
                           });
                       }
                   }).build());

           // Drawable resources are passed to the path setters as their numeric id turned into a
           // string by String.valueOf. dialogHeight1 sets both the bottom dialog height and the
           // privacy alert height, while dialogWidth1 is used only for the privacy alert width.
           // The privacy checkbox starts unchecked.
           mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                   .setAppPrivacyOne("用户服务协议","https://app.example/policy/?type=1")
                   .setAppPrivacyTwo("隐私政策","https://app.example/policy/?type=2")
                   .setAppPrivacyColor(Color.BLACK, Color.parseColor("#C01444"))
                   .setWebViewStatusBarColor(0)
                   .setPrivacyOperatorColor(mContext.getResources().getColor(R.color.color_C01444))
                   .setNavHidden(true)
                   .setLogoHidden(true)
                   .setSloganHidden(true)
                   .setSwitchAccHidden(true)
                   .setPrivacyState(false)
                   .setPrivacyOperatorIndex(2)
                   .setPrivacyConectTexts(new String[]{"、","和"})

                   .setLogoOffsetY(0)
                   .setLogoWidth(42)
                   .setLogoHeight(42)

                   .setNumFieldOffsetY(10)
                   .setNumberSizeDp(17)
                   .setLogBtnOffsetY(baseSize*2)
                   .setLogBtnHeight(40)
                   .setLogBtnMarginLeftAndRight(30)
                   .setLogBtnTextSizeDp(15)
                   .setLogBtnBackgroundPath(String.valueOf(R.drawable.shape_primary_oval))
                   .setPageBackgroundPath(String.valueOf(R.drawable.shape_college_white))
                   .setAuthPageActIn("in_activity", "out_activity")
                   .setAuthPageActOut("in_activity", "out_activity")
                   .setDialogHeight(dialogHeight1)
                   .setTapAuthPageMaskClosePage(true)
                   .setDialogBottom(true)
                   .setScreenOrientation(currentOrientation)

                   .setCheckedImgPath(String.valueOf(R.drawable.selector_checkbox))

                   .setPrivacyAlertIsNeedShow(false)
                   .setPrivacyAlertIsNeedAutoLogin(false)
                   .setPrivacyAlertMaskIsNeedShow(false)
                   .setPrivacyAlertAlignment(Gravity.CENTER)
                   .setPrivacyAlertBackgroundColor(R.drawable.shape_college_white)
                   .setPrivacyAlertOneColor(Color.BLUE)
                   .setPrivacyAlertTwoColor(Color.BLACK)
                   .setPrivacyAlertThreeColor(Color.GRAY)
                   .setPrivacyAlertOperatorColor(Color.RED)
                   .setPrivacyAlertWidth(dialogWidth1)
                   .setPrivacyAlertHeight(dialogHeight1)
                   .setPrivacyAlertCornerRadiusArray(new int[]{10, 10, 10, 10})
                   .setPrivacyAlertTitleTextSize(15)
                   .setPrivacyAlertTitleColor(Color.BLACK)
                   .setPrivacyAlertContentTextSize(12)
                   .setPrivacyAlertContentColor(Color.GREEN)
                   .setPrivacyAlertContentBaseColor(Color.GRAY)
                   .setPrivacyAlertContentHorizontalMargin(40)
                   .setPrivacyAlertContentAlignment(Gravity.CENTER)
                   .setPrivacyAlertContentVerticalMargin(30)
                   .setPrivacyAlertBtnTextColor(Color.WHITE)
                   .setPrivacyAlertBtnTextColorPath("privacy_alert_btn_color")
                   .setPrivacyAlertEntryAnimation("in_activity")
                   .setPrivacyAlertExitAnimation("out_activity")
                   .create()
           );
       }

}
