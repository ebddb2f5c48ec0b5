package com.jalvanex.lapin.event;

/**
 * The theme colour changed; fragments redraw. holder.ThemeChangeEvent and ThemeColorChangedEvent
 * are the same event under other names and reach these subscribers too.
 */
public class ChangeThemeEvent {
}
