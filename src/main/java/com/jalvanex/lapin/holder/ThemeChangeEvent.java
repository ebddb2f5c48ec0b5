package com.jalvanex.lapin.holder;

import com.jalvanex.lapin.event.ChangeThemeEvent;

/**
 * The theme colour changed; activities redraw (and, being a ChangeThemeEvent, fragments too).
 */
public class ThemeChangeEvent extends ChangeThemeEvent {
}
