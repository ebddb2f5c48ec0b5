/*
 * Data for one popup card: title, mall number, allowed claim count, picture, link and a width per
 * screen. CenterPopup shows the title and picks the mall icon from Mall. It also compares Count
 * with the stored click count for Link to get the remaining claims.
 */
package com.jalvanex.lapin.entity;

public class NewPopupSettingsItemBean {

    private String Title;
    private int Mall;
    private int Count;
    private String Picture;
    private String Link;
    private double WidthPerScreen;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getMall() {
        return Mall;
    }

    public void setMall(int Mall) {
        this.Mall = Mall;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public double getWidthPerScreen() {
        return WidthPerScreen;
    }

    public void setWidthPerScreen(double WidthPerScreen) {
        this.WidthPerScreen = WidthPerScreen;
    }

}
