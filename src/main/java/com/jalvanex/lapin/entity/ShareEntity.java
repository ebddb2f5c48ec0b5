/*
 * Holds the title, summary, link and image addresses for one share action, plus flags for picture
 * and invite shares and an optional product. Each constructor fills a different subset of fields,
 * and any field it skips stays null or false until a setter changes it. The constructors that
 * receive a LapinItem mark the share as a picture share. setShareForJS and setMediaList return the
 * same object, so they can be chained onto a constructor call.
 */
package com.jalvanex.lapin.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareEntity implements Serializable {

    private String title;
    // 摘要
    private String content;
    // 缩略图
    private String iconUrl;
    // 图片
    private String picUrl;
    // 跳转的连接
    private String targetUrl;
    // 是否是图片分享
    private boolean picture;
    // 是否是邀请
    private boolean invite;
    /**
     * Typed as Object, so any value is accepted; only the two-argument and five-argument
     * constructors inspect or pair it with a LapinItem.
     */
    private Object item;
    private LapinItem lapinItem;
    /**
     * Stays null unless setMediaList is called.
     */
    private ArrayList<String> mediaList;
    /**
     * Defaults to false; only setShareForJS changes it.
     */
    private boolean isShareForJS;

    /**
     * Sets only these three fields, so picture and invite stay false and all image addresses stay
     * null.
     */
    public ShareEntity(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }

    public ShareEntity(String title, String content, String targetUrl,
                       String iconUrl, String picUrl, boolean picture,
                       boolean invite) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.iconUrl = iconUrl;
        this.picUrl = picUrl;
        this.picture = picture;
        this.invite = invite;
    }

    public ShareEntity(String title, String content, String targetUrl,
                       boolean picture) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.picture = picture;
    }

    public ShareEntity(String title, String content, String targetUrl,
                       String picUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.picUrl = picUrl;
    }

    public ShareEntity(String title, String content, String targetUrl,
                       String iconUrl, boolean picture) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.iconUrl = iconUrl;
        this.picture = picture;
    }

    /**
     * picture turns true only when item is a LapinItem. For example, passing a String as item
     * keeps picture false, while passing a LapinItem sets it to true.
     */
    public ShareEntity(String title, String content, String targetUrl,
                       String picUrl, Object item) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.picUrl = picUrl;
        this.item = item;
        if (item instanceof LapinItem) {
            picture = true;
        }
    }

    /**
     * picture is set to true unconditionally, even when lapinItem is null.
     */
    public ShareEntity(String title, String content, String targetUrl,
                       String picUrl, Object item, LapinItem lapinItem) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.picUrl = picUrl;
        this.item = item;
        this.lapinItem = lapinItem;
        picture = true;
    }

    /**
     * lapinItem must not be null, because its getters are called straight away. Title, content,
     * link and square picture are read once here, so later changes to lapinItem do not update this
     * object.
     */
    public ShareEntity(Object item, LapinItem lapinItem) {
        this.title = lapinItem.getProductName();
        this.content = lapinItem.getProDetail();
        this.targetUrl = lapinItem.getShareurl();
        this.picUrl = lapinItem.getPicture_square();
        this.item = item;
        this.lapinItem = lapinItem;
        picture = true;
    }

    public boolean isPicture() {
        return picture;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public boolean isInvite() {
        return invite;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public LapinItem getLapinItem() {
        return lapinItem;
    }

    public void setLapinItem(LapinItem lapinItem) {
        this.lapinItem = lapinItem;
    }

    public boolean isShareForJS() {
        return isShareForJS;
    }

    /**
     * Returns this, so the call can be chained after a constructor.
     */
    public ShareEntity setShareForJS(boolean shareForJS) {
        isShareForJS = shareForJS;
        return this;
    }

    public ArrayList<String> getMediaList() {
        return mediaList;
    }

    /**
     * Stores the caller's list reference as given and returns this for chaining.
     */
    public ShareEntity setMediaList(ArrayList<String> mediaList) {
        this.mediaList = mediaList;
        return this;
    }
}
