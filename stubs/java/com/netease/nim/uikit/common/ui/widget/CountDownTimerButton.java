/*
 * Stand-in for the NIM UIKit's CountDownTimerButton: a text that counts down, showing the time left
 * (h:mm:ss, or mm:ss under an hour) and its suffix, and tells its listener of each tick and of the end.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownTimerButton extends AppCompatTextView {
    private CountDownTimer timer;
    private CountDownStateChangeListener listener;
    private int startColor = Color.BLACK, stopColor = Color.BLACK;

    public interface CountDownStateChangeListener {
        void onStartCount(long millisUntilFinished);

        void onFinishCount();
    }

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDownTimer(long millisInFuture, long countDownInterval, String suffixText) {
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                long s = (millisUntilFinished + 999) / 1000;
                setText((s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                        : String.format("%02d:%02d", s / 60, s % 60)) + suffixText);
                setTextColor(startColor);
                if (listener != null) listener.onStartCount(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setText("");
                setTextColor(stopColor);
                if (listener != null) listener.onFinishCount();
            }
        }.start();
    }

    public void setStartCountDownStateColor(String color) {
        startColor = Color.parseColor(color);
    }

    public void setStopCountDownColor(String color) {
        stopColor = Color.parseColor(color);
    }

    public void setCountDownStateChangeListener(CountDownStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) timer.cancel();
        super.onDetachedFromWindow();
    }
}
