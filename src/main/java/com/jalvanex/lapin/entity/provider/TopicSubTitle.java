/*
 * A mutable holder for one subtitle's text, colour string, order and header position, with a
 * getter and setter for each.
 */
package com.jalvanex.lapin.entity.provider;

public class TopicSubTitle {
    String subTitle;
    String titleColor;
    int subTitleOrder;
    /**
     * The only constructor assigns headerPosition, so the 9999999 initializer is replaced in every
     * instance it creates.
     */
    int headerPosition = 9999999;

    public TopicSubTitle(String subTitle, String titleColor, int subTitleOrder, int headerPosition) {
        this.subTitle = subTitle;
        this.titleColor = titleColor;
        this.subTitleOrder = subTitleOrder;
        this.headerPosition = headerPosition;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public int getSubTitleOrder() {
        return subTitleOrder;
    }

    public void setSubTitleOrder(int subTitleOrder) {
        this.subTitleOrder = subTitleOrder;
    }

    public int getHeaderPosition() {
        return headerPosition;
    }

    public void setHeaderPosition(int headerPosition) {
        this.headerPosition = headerPosition;
    }
}
