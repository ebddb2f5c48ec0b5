/*
 * A plain mutable holder for the text shown in a list header row.
 */
package com.jalvanex.lapin.ListItemViewProviders;

public class HeaderItem {
    private String text;

    public HeaderItem(String text){
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
