/*
 * Shares one timestamp across all callers; the synchronized check-and-set means two simultaneous
 * taps cannot both pass.
 */
package com.jalvanex.lapin.utils;

import android.os.SystemClock;

/**
 * App-wide guard against double taps: a click is accepted only when at least MIN_INTERVAL ms
 * have passed since the last accepted one.
 */
public class ClickThrottle {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean canTriggerClick() {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet; e.g. after one accepted at 1000 ms, a tap at 1300 is refused
        // and does not move the timer, so a tap at 1500 passes.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
