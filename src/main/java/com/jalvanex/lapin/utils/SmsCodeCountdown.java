/*
 * Runs its countdown through the CountdownTimer callbacks. The text to restore is read once in the
 * constructor, so the label must already hold its final text when the countdown is built.
 */
package com.jalvanex.lapin.utils;

import android.widget.TextView;

/**
 * Countdown on a "get code" button: disabled and showing the seconds left while it runs, then
 * enabled again with its original text.
 */
public class SmsCodeCountdown extends CountdownTimer {
    private final TextView textView;
    private final CharSequence originalText;

    public SmsCodeCountdown(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.originalText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Adding 999 before dividing rounds up to whole seconds: 59001 ms shows 60 and 1 ms shows
        // 1, so the label never reads 0 while ticking.
        textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(originalText);
    }
}
