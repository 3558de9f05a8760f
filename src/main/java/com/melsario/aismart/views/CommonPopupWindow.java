/*
 * The settings live in fields of the outer object. The builders only write those fields, and
 * build() copies them onto one DimPopupWindow made on first use. DimPopupWindow overrides the
 * four-argument showAsDropDown that the shorter overloads call, and also showAtLocation, so the
 * host is dimmed before the popup appears. The dismiss listener set in build lights the host again
 * and then calls the caller's listener. The host window is found by unwrapping the context until
 * an Activity appears.
 */
package com.melsario.aismart.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * The app's popup: a PopupWindow set up through PopupWindowBuilder (or Builder for a layout id).
 * The host window is dimmed while the popup shows, however it is shown, and lit again when it is
 * dismissed. A builder's create() returns the same popup each time and applies the builder's
 * current settings to it, so callers re-size or re-dim by calling create() again.
 */
public class CommonPopupWindow {

    private final Context mContext;
    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    private boolean mOutsideTouchDismiss = true;
    private boolean mBackgroundDark = false;
    /**
     * This alpha is given to the host window while it is dimmed. A value of 1 leaves the host lit
     * and clears the dim flag.
     */
    private float mBgDarkAlpha = 0.7f;
    /**
     * -1 means no style was chosen, so build leaves the popup's default animation alone.
     */
    private int mAnimationStyle = -1;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private DimPopupWindow mPopupWindow;

    private CommonPopupWindow(Context context) {
        mContext = context;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public View getContentView() {
        return mContentView;
    }

    public void showAsDropDown(View anchor) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public void dissmiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Same as dissmiss. The host is lit again through the dismiss listener that build sets, so
     * nothing happens before the first create().
     */
    public void dismiss() {
        dissmiss();
    }

    private CommonPopupWindow build() {
        if (mPopupWindow == null) {
            mPopupWindow = new DimPopupWindow();
        }
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(mHeight);
        if (mAnimationStyle != -1) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        // Applied first, and overridden below when outside touches must not dismiss the popup.
        mPopupWindow.setFocusable(mFocusable);
        if (mOutsideTouchDismiss) {
            // On older Android versions PopupWindow closes on outside touch and on the back key
            // only when it has a background drawable. A transparent one keeps the content's own
            // look.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(mOutsideTouchable);
            // Clearing the interceptor undoes the one that an earlier build may have set with
            // dismissal off.
            mPopupWindow.setTouchInterceptor(null);
        } else {
            // Touches outside are swallowed; only the back key (or the caller) closes it.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setBackgroundDrawable(null);
            if (mContentView != null) {
                // The content takes focus so that its key listener receives the back key.
                mContentView.setFocusable(true);
                mContentView.setFocusableInTouchMode(true);
                // Any key listener the caller set on the content view is replaced here.
                mContentView.setOnKeyListener((v, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mPopupWindow.dismiss();
                        return true;
                    }
                    return false;
                });
            }
            mPopupWindow.setTouchInterceptor((v, event) -> {
                // Coordinates are relative to the popup's view. A touch down outside its bounds,
                // or an ACTION_OUTSIDE event, is consumed, so PopupWindow never dismisses on it.
                // For a 300 x 200 view, a down at (-5, 50) or (150, 200) is swallowed, while (150,
                // 199) reaches the content.
                int x = (int) event.getX();
                int y = (int) event.getY();
                return (event.getAction() == MotionEvent.ACTION_DOWN
                        && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight()))
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE;
            });
        }
        // Set on every build so the host is lit again however the popup closes. mOnDismissListener
        // is read only when the popup closes, so a later setter call takes effect without
        // create().
        mPopupWindow.setOnDismissListener(() -> {
            mPopupWindow.setHostAlpha(1f);
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
        // A popup that is already showing gets the new size and dim level at once; otherwise they
        // apply at the next show.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.update(mWidth, mHeight);
            mPopupWindow.setHostAlpha(mBackgroundDark ? mBgDarkAlpha : 1f);
        }
        return this;
    }

    private Window hostWindow() {
        Context context = mContext;
        // A context that wraps an Activity, such as a themed wrapper, still reaches the activity's
        // window. An application context yields null, and then nothing is dimmed.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Dims the host while it shows, for every way of showing it.
     */
    private class DimPopupWindow extends PopupWindow {

        DimPopupWindow() {
            super(mContext);
        }

        /**
         * With 0.7 the whole host window is drawn at 70% opacity; 1 restores full opacity.
         */
        void setHostAlpha(float alpha) {
            Window window = hostWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            if (alpha < 1f) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // setAttributes is needed for the changed alpha to reach the window manager.
            window.setAttributes(params);
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
            if (mBackgroundDark) {
                setHostAlpha(mBgDarkAlpha);
            }
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            if (mBackgroundDark) {
                setHostAlpha(mBgDarkAlpha);
            }
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    public static class PopupWindowBuilder {
        private final CommonPopupWindow mCommonPopupWindow;

        public PopupWindowBuilder(Context context) {
            mCommonPopupWindow = new CommonPopupWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            // The view is only stored here. A view set after create() is used at the next
            // create().
            mCommonPopupWindow.mContentView = view;
            return this;
        }

        /**
         * -1 / -2 are MATCH_PARENT / WRAP_CONTENT.
         */
        public PopupWindowBuilder size(int width, int height) {
            mCommonPopupWindow.mWidth = width;
            mCommonPopupWindow.mHeight = height;
            return this;
        }

        /**
         * build sets focus to true anyway when outside-touch dismissal is off.
         */
        public PopupWindowBuilder setFocusable(boolean focusable) {
            mCommonPopupWindow.mFocusable = focusable;
            return this;
        }

        /**
         * Whether a touch outside the popup closes it.
         */
        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mCommonPopupWindow.mOutsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * false keeps the popup open on outside touches, whatever setOutsideTouchable says.
         */
        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            mCommonPopupWindow.mOutsideTouchDismiss = dismiss;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mCommonPopupWindow.mBackgroundDark = isDark;
            return this;
        }

        /**
         * Used only with enableBackgroundDark(true). Values below 1 dim the host, and 1 leaves it
         * unchanged.
         */
        public PopupWindowBuilder setBgDarkAlpha(float darkAlpha) {
            mCommonPopupWindow.mBgDarkAlpha = darkAlpha;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mCommonPopupWindow.mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDismissListener) {
            mCommonPopupWindow.mOnDismissListener = onDismissListener;
            return this;
        }

        /**
         * Each call applies the current settings to the same popup; it does not show the popup.
         */
        public CommonPopupWindow create() {
            return mCommonPopupWindow.build();
        }

        /**
         * The dismiss listener in this class's spelling.
         */
        public interface OnDissmissListener extends PopupWindow.OnDismissListener {
            void onDissmiss();

            @Override
            default void onDismiss() {
                onDissmiss();
            }
        }
    }

    /**
     * Builds a popup from a layout id.
     */
    public static class Builder {
        private final Context mContext;
        private final PopupWindowBuilder mBuilder;

        public Builder(Context context) {
            mContext = context;
            mBuilder = new PopupWindowBuilder(context);
        }

        public Builder setView(int layoutResId) {
            // With a null parent, the layout_width and layout_height of the root in the XML are
            // dropped, so the size comes from setWidthAndHeight or stays WRAP_CONTENT.
            mBuilder.setView(LayoutInflater.from(mContext).inflate(layoutResId, null));
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mBuilder.size(width, height);
            return this;
        }

        public CommonPopupWindow create() {
            return mBuilder.create();
        }
    }
}
