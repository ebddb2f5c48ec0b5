/*
 * A read-only view of a topic page, close to TopicEntity but with its own default colours. It also
 * has a top-level product list. Its nested groups carry a title, an order value and a title colour
 * instead of products.
 */
package com.jalvanex.lapin.entity;

import android.text.TextUtils;

import java.util.List;

public class TopicNewEntity {

    private String Name;
    private String Color;
    private String FocusColor;
    private String PromotionInfo;
    private String Abstract;
    private String ShareUrl;
    private String InnerPicture;
    private String InnerPictureLink;
    private List<SubSpecialTopicsBean> SubSpecialTopics;
    private List<LapinItem>            Products;

    /**
     * Unlike getAbstract, the name and promotion info are returned as stored and may be null.
     */
    public String getName() {
        return Name;
    }

    public String getColor() {
        // A null or empty Color gives "#3d80ef". getFocusColor below falls back to "#699ff8" in
        // the same way.
        return TextUtils.isEmpty(Color) ? "#3d80ef" : Color;
    }

    public String getFocusColor() {
        return TextUtils.isEmpty(FocusColor) ? "#699ff8" : FocusColor;
    }

    public String getPromotionInfo() {
        return PromotionInfo;
    }

    public String getAbstract() {
        return TextUtils.isEmpty(Abstract) ? "" : Abstract;
    }

    public String getInnerPicture() {
        return InnerPicture;
    }

    public String getInnerPictureLink() {
        return InnerPictureLink;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public List<SubSpecialTopicsBean> getSubSpecialTopics() {
        return SubSpecialTopics;
    }

    /**
     * Products sit directly on the topic here, not inside the sub-topic groups.
     */
    public List<LapinItem> getProducts() {
        return Products;
    }

    public static class SubSpecialTopicsBean {

        private String SubTitle;
        private int    SubTitleOrder;
        private String titleColor;

        public int getSubTitleOrder() {
            return SubTitleOrder;
        }

        public void setSubTitleOrder(int subTitleOrder) {
            SubTitleOrder = subTitleOrder;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }

    }
}
