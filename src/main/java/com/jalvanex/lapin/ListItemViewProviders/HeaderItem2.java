/*
 * Mutable model for a list header: a title, a title color as a string, a visibility flag and a
 * drawable resource id. Each setter returns this, so an item can be built in one chained
 * expression. HeaderStyleSwitchProvider reads the title, the color and the flag.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.DrawableRes;

public class HeaderItem2 {
    private String title;
    private String titleColor;
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public HeaderItem2 setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public HeaderItem2 setTitleColor(String titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    @DrawableRes
    private int iconRes;

    public int getIconRes() {
        return iconRes;
    }

    public HeaderItem2 setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public HeaderItem2 setTitle(String title) {
        this.title = title;
        return this;
    }
}
