/*
 * Immutable menu row; icon is a drawable resource id such as R.drawable.option_menu_qr, as
 * LapinNewFragment passes when it builds its popup.
 */
package com.jalvanex.lapin.entity;

/**
 * One row of a popup menu: icon drawable id and title.
 */
public class MenuEntity {

    private int icon;
    private String name;

    public MenuEntity(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
