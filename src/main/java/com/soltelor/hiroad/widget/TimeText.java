/*
 * Counts down sixty seconds in whole-second steps on this text and calls the listener when time
 * runs out. Starting again replaces any running count. Detaching from the window stops the count,
 * so no tick or finish callback arrives afterwards.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "get code" text: startCountDownTimer shows the seconds left out of 60 and tells the
 * listener when they have run out.
 */
public class TimeText extends TextView {

    private static final long COUNT_DOWN = 60000;
    private OnCountDownFinishListener listener;
    private CountDownTimer countDownTimer;

    public TimeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    public void startCountDownTimer() {
        // The old timer is cancelled first so two timers never write to the text or call the
        // listener twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(COUNT_DOWN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 before dividing rounds partial seconds up, so 59500 ms left shows 60s
                // and 1500 ms shows 2s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }
}
