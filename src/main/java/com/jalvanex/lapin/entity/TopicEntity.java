/*
 * Holds a topic page's name, two colours, promotion text, abstract, share link, inner picture with
 * its link, and its sub-topic groups. Each group carries a title, an order value and a product
 * list. Several getters swap in defaults for null or empty values: an empty string for the name,
 * promotion info, abstract and sub-title, and a fixed hex colour for each colour field. Callers
 * can use those results without null checks. The share URL, inner picture, picture link and both
 * lists are returned as stored and may be null.
 */
package com.jalvanex.lapin.entity;

import android.text.TextUtils;

import com.jalvanex.lapin.entity.provider.TopicSubTitle;

import java.util.List;

public class TopicEntity {

    private String      Name;
    private String      Color;
    private String      FocusColor;
    private String      PromotionInfo;
    private String      Abstract;
    private String      ShareUrl;
    private String      InnerPicture;
    private String      InnerPictureLink;
    private List<SubSpecialTopicsBean> SubSpecialTopics;
    /**
     * Kept separately from SubSpecialTopics; nothing in this class builds one list from the other.
     */
    private List<TopicSubTitle>        topicSubTitleList;

    public String getInnerPictureLink() {
        return InnerPictureLink;
    }

    public String getName() {
        return TextUtils.isEmpty(Name) ? "" : Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getColor() {
        // TextUtils.isEmpty treats both null and "" as empty, so either gives "#e1439e". Any other
        // string is returned unchanged, even one that is not a valid colour.
        return TextUtils.isEmpty(Color) ? "#e1439e" : Color;
    }

    public void setColor(String Color) {
        this.Color = Color;
    }

    public String getFocusColor() {
        // Falls back to "#f75bb5" under the same null-or-empty rule as getColor.
        return TextUtils.isEmpty(FocusColor) ? "#f75bb5" : FocusColor;
    }

    public void setFocusColor(String FocusColor) {
        this.FocusColor = FocusColor;
    }

    public String getPromotionInfo() {
        return TextUtils.isEmpty(PromotionInfo) ? "" : PromotionInfo;
    }

    public void setPromotionInfo(String PromotionInfo) {
        this.PromotionInfo = PromotionInfo;
    }

    public String getAbstract() {
        return TextUtils.isEmpty(Abstract) ? "" : Abstract;
    }

    public void setAbstract(String Abstract) {
        this.Abstract = Abstract;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String ShareUrl) {
        this.ShareUrl = ShareUrl;
    }

    public String getInnerPicture() {
        return InnerPicture;
    }

    public void setInnerPicture(String InnerPicture) {
        this.InnerPicture = InnerPicture;
    }

    public List<SubSpecialTopicsBean> getSubSpecialTopics() {
        return SubSpecialTopics;
    }

    public void setSubSpecialTopics(List<SubSpecialTopicsBean> SubSpecialTopics) {
        this.SubSpecialTopics = SubSpecialTopics;
    }

    public List<TopicSubTitle> getTopicSubTitleList() {
        return topicSubTitleList;
    }

    public void setTopicSubTitleList(List<TopicSubTitle> topicSubTitleList) {
        this.topicSubTitleList = topicSubTitleList;
    }

    /**
     * One sub-topic group. SubTitleOrder is only stored here; nothing in this class sorts groups
     * by it.
     */
    public static class SubSpecialTopicsBean {
        private String SubTitle;
        private int SubTitleOrder;
        private List<LapinItem> Products;

        public int getSubTitleOrder() {
            return SubTitleOrder;
        }

        public void setSubTitleOrder(int subTitleOrder) {
            SubTitleOrder = subTitleOrder;
        }

        public String getSubTitle() {
            return TextUtils.isEmpty(SubTitle) ? "" : SubTitle;
        }

        public void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }

        /**
         * The accessor name differs from the field: this getter and its setter read and write
         * Products.
         */
        public List<LapinItem> getLapinItem() {
            return Products;
        }

        public void setLapinItem(List<LapinItem> Products) {
            this.Products = Products;
        }
    }
}
