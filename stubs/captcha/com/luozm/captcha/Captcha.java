// Stand-in for the luozm Captcha library (com.luozm.captcha.Captcha), which no reachable registry serves:
// a slide-to-verify control. A slot sits at a random place on a track; sliding the block onto it (within a
// small tolerance) and letting go passes (onAccess with the time taken), a miss calls onFailed and puts the
// block back, and the third miss calls onMaxFailed. The text a callback returns is shown under the slider.
// The slot's place is also the track's content description, for screen readers.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

public class Captcha extends LinearLayout {

    private static final int MAX = 100;
    private static final int TOLERANCE = 3;
    /**
     * Fixed at three here; the library takes the fail limit from its max_fail_count layout
     * attribute.
     */
    private static final int MAX_FAILED = 3;

    private final Random mRandom = new Random();
    private final Track mTrack;
    private final SeekBar mSeekBar;
    private final TextView mStatus;
    private CaptchaListener mListener;
    private int mTarget;
    private int mFailCount;
    private long mStartTime;
    private boolean mPassed;

    public Captcha(Context context) {
        this(context, null);
    }

    /**
     * attrs goes only to LinearLayout, so the library's own attributes (picture, mode, fail limit,
     * slider drawables) have no effect; the track is drawn in plain colours.
     */
    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTrack = new Track(context);
        addView(mTrack, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(MAX);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mStatus = new TextView(context);
        mStatus.setGravity(Gravity.CENTER);
        addView(mStatus, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTrack.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                check(seekBar.getProgress());
            }
        });
        newPuzzle();
    }

    public void setCaptchaListener(CaptchaListener listener) {
        mListener = listener;
    }

    private void newPuzzle() {
        mTarget = 30 + mRandom.nextInt(MAX - 35);
        mFailCount = 0;
        mPassed = false;
        mSeekBar.setEnabled(true);
        mSeekBar.setProgress(0);
        mTrack.setContentDescription("slot " + mTarget + "/" + MAX);
        mTrack.invalidate();
    }

    private void check(int progress) {
        if (mPassed) return;
        if (Math.abs(progress - mTarget) <= TOLERANCE) {
            mPassed = true;
            mSeekBar.setEnabled(false);
            long time = SystemClock.elapsedRealtime() - mStartTime;
            if (mListener != null) mStatus.setText(mListener.onAccess(time));
            return;
        }
        mFailCount++;
        mSeekBar.setProgress(0);
        if (mListener != null) mStatus.setText(mListener.onFailed(mFailCount));
        if (mFailCount >= MAX_FAILED) {
            if (mListener != null) mStatus.setText(mListener.onMaxFailed());
            newPuzzle();
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The track: the slot to reach and the block that follows the slider. */
    private class Track extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Track(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float block = getHeight() * 0.8f;
            float top = (getHeight() - block) / 2;
            float span = getWidth() - block;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#EEEEEE"));
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
            float slotX = span * mTarget / MAX;
            mPaint.setColor(Color.parseColor("#9E9E9E"));
            canvas.drawRect(slotX, top, slotX + block, top + block, mPaint);
            float blockX = span * mSeekBar.getProgress() / MAX;
            mPaint.setColor(mPassed ? Color.parseColor("#4CAF50") : Color.parseColor("#2B6DF5"));
            canvas.drawRect(blockX, top, blockX + block, top + block, mPaint);
        }
    }

    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }
}
