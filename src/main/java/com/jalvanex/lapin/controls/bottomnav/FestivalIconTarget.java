/*
 * Holds one tab's title, its plain icon and two optional festival icons, one per state. The
 * navigation bar calls getIcon on every refresh, so a newly set festival icon shows at the next
 * repaint.
 */
package com.jalvanex.lapin.controls.bottomnav;

import android.graphics.drawable.Drawable;

/**
 * One tab of the bottom navigation: its title and icon, and the festival icons that replace the
 * icon once they are loaded.
 */
public class FestivalIconTarget {
    private final String title;
    private final Drawable icon;
    private Drawable festivalImage;
    private Drawable festivalImageActive;

    public FestivalIconTarget(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The fallback is decided per state. With only festivalImage set, the inactive tab shows it
     * but the active tab shows the plain icon.
     */
    public Drawable getIcon(boolean active) {
        Drawable festival = active ? festivalImageActive : festivalImage;
        return festival != null ? festival : icon;
    }

    public void setFestivalImage(Drawable festivalImage) {
        this.festivalImage = festivalImage;
    }

    public void setFestivalImageActive(Drawable festivalImageActive) {
        this.festivalImageActive = festivalImageActive;
    }
}
