/*
 * Adds no state of its own: visible and animate go straight to the ToolbarVisibilityEvent
 * constructor.
 */
package com.jalvanex.lapin.event;

import com.jalvanex.lapin.holder.ToolbarVisibilityEvent;

/**
 * The same show/hide-bars event under the name the list fragments post it; subscribers of
 * ToolbarVisibilityEvent receive it too.
 */
public class FilterToggleEvent extends ToolbarVisibilityEvent {
    public FilterToggleEvent(boolean visible, boolean animate) {
        super(visible, animate);
    }
}
