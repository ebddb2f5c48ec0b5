package com.jalvanex.lapin.event;

import com.jalvanex.lapin.holder.ThemeChangeEvent;

/**
 * The theme colour changed (posted after an avatar colour was applied).
 */
public class ThemeColorChangedEvent extends ThemeChangeEvent {
}
