/*
 * Counts down a fixed span of time on the thread that creates the timer. It posts one
 * self-rescheduling message that calls onTick about once per interval and calls onFinish once the
 * deadline passes. start sets the deadline from elapsedRealtime, so changes to the wall clock do
 * not move it. cancel sets a flag and drops queued messages, and the handler checks that flag
 * under the same lock before doing anything. Calling start again restarts the count from the full
 * span.
 */
package com.jalvanex.lapin.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 基于 Handler 的倒计时器，按固定间隔回调 onTick，到期回调 onFinish。
 */
public abstract class CountdownTimer {

    /**
     * 总的时间长度。
     */
    private final long millisInFuture;

    /**
     * 每次时间点之间的间隔。
     */
    private final long countDownInterval;
    /**
     * 定时器的截止时间。
     */
    private long finishTime;
    /**
     * 是否已取消。
     */
    private boolean cancelled = false;

    private static final int MSG_TICK = 1;

    /**
     * @param millisInFuture    截止的时间长度。
     * @param countDownInterval 每次时间点之间的间隔。
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    public final synchronized CountdownTimer start() {
        cancelled = false;
        // A zero or negative span skips ticking and calls onFinish synchronously inside start.
        if (this.millisInFuture <= 0) {
            onFinish();
        } else {
            finishTime = SystemClock.elapsedRealtime() + millisInFuture;
            // Clears any pending tick so that a restart does not leave two message chains running.
            handler.removeMessages(MSG_TICK);
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
        }
        return this;
    }

    /**
     * 定时器的进度回调，每个单位时间被调用一次。
     *
     * @param millisUntilFinished 距离截止的时间长度。
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 当定时器到达截止时间时被调用。
     */
    public abstract void onFinish();

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }
                long millisLeft = finishTime - SystemClock.elapsedRealtime();

                // Finishing posts no further message, which ends the chain.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // The last tick still fires, then the finish waits only for the time left.
                    onTick(millisLeft);
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    // The time is read before onTick so that onTick's run time is taken off the
                    // next delay. With an interval of 1000 and an onTick taking 300, the delay is
                    // 700. If onTick takes 2300, the delay of -1300 is raised by whole intervals
                    // to 700, so missed ticks are skipped rather than replayed.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    while(delay < 0) delay += countDownInterval;

                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };
}
