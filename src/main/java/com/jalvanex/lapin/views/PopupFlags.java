/*
 * Holds a single process-wide switch that every caller reads and writes directly.
 */
package com.jalvanex.lapin.views;

/**
 * Whether the home popup may still be shown in this run; CenterPopup clears it once shown.
 */
public class PopupFlags {
    /**
     * Static, so one value is shared by all callers and lasts until the process ends.
     */
    public static boolean shouldShow = true;
}
