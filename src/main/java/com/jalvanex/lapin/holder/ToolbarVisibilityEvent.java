/*
 * Holds two flags set by the constructor; the getters return the same public fields, so either
 * access path reads identical values.
 */
package com.jalvanex.lapin.holder;

/**
 * Posted when a scrolling list changes direction or a panel opens/closes: show (true) or hide
 * (false) the bars, animated or not.
 */
public class ToolbarVisibilityEvent {
    public boolean visible;
    public boolean animate;

    public ToolbarVisibilityEvent(boolean visible, boolean animate) {
        this.visible = visible;
        this.animate = animate;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAnimate() {
        return animate;
    }
}
