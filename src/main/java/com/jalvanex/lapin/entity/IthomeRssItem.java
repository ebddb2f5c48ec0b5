/*
 * Represents one row of a feed list: an article, slide header, rank header, ad slot, pinned
 * divider or one- or three-image layout, each with day and night variants where defined. The view
 * type passed to the constructor is what the imported multi-item adapter reads through getItemType
 * to pick a layout. The remaining plain fields carry the article's title, links, images, counts
 * and flags. The class implements Serializable, so whole items can be written with Java
 * serialization.
 */
package com.jalvanex.lapin.entity;

import android.os.Bundle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * RSS的单项
 */
public class IthomeRssItem implements MultiItemEntity, Serializable {
    /**
     * Fixed so that serialized items stay readable after the class changes. Altering it makes
     * previously serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4471945220105453949L;

    public static final String ITHOME_AD_MASTER = "iam_0X010";//AD广告type的特征
    /**
     * These are the view-type codes returned by getItemType. Each day layout has a night
     * counterpart one higher, for example NEWS_TYPE 1 and NEWS_TYPE_NIGHT 2. The codes 11 and 12
     * sit apart from the 1 to 8 range. A new code must not reuse any of these values, or two
     * layouts would share one code.
     */
    public static final int NEWS_TYPE = 1;//文章
    public static final int NEWS_TYPE_NIGHT = 2;//文章-黑夜
    public static final int SLIDE_TYPE = 3;//顶部滚动
    public static final int SLIDE_TYPE_NIGHT = 4;//顶部滚动-黑夜
    public static final int RANK_HEADER_TYPE = 5;//评论排行页面头部VIEW
    public static final int AD_TYPE = 6;//广告位
    public static final int AD_TYPE_NIGHT = 7;//广告位-黑夜
    public static final int ZHIDING_DIVIDER_LING = 8;//置顶分界线
    public static final int ONE_IMG_TYPE = 11;//图-1张
    public static final int THREE_IMG_TYPE = 12;//图-3张

    /**
     * Rank categories are stored in rankType, a field separate from itemType. Their values 1 to 4
     * therefore overlap the view-type codes without any clash.
     */
    public static final int RANK_TYPE_48HOUR = 1;
    public static final int RANK_TYPE_WEEK = 2;
    public static final int RANK_TYPE_COMMENT = 3;
    public static final int RANK_TYPE_MONTH = 4;

    private String v;

    @Override
    @SuppressWarnings("UnusedDeclaration")
    public int getItemType() {
        return itemType;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    private int itemType;


    /**
     * The only constructor takes just the view type. Every other field starts at its Java default
     * (null, 0 or false), except downType, which starts at -1.
     */
    @SuppressWarnings("UnusedDeclaration")
    public IthomeRssItem(int itemType) {
        this.itemType = itemType;
    }

    private String z;
    private String Color;
    private String titleImagePath;
    private String titleText;
    private String description;
    private String link;
    private String otherlink;
    private String imgUrl;
    private String detail;
    private String date;
    private int hitCounts;
    private int commentCounts;
    private String newsSource;
    private int newsId;
    private int rankType;
    private String newsAuthor;
    /**
     * Starts at -1 rather than 0, so an item whose value was never set can be told apart from one
     * set to 0.
     */
    private int downType = -1;
    /**
     * Starts null. It is held by reference, so the getter hands back the same Bundle the caller
     * set.
     */
    private Bundle bundle = null;
    private boolean noDisplayGrade;
    private boolean showReward;
    private boolean isZhidingDividingLine;
    private boolean isZhiding;
    private String tags;//分类！
    private String cid;
    private boolean live;
    private boolean forbidcomment;
    /**
     * Stored and returned by reference, with no copy and no size check, so a caller's later edits
     * to the list show up in this item.
     */
    private List<String> imgList;//一到三图
    /**
     * Under Java serialization of this item, a non-null value must itself be Serializable, or
     * writing the item fails with NotSerializableException.
     */
    private XiaomiAdEntity xiaomiAdEntity;//联合广告

    public String getZ() {
        return z;
    }

    public void setZ(String z) {
        this.z = z;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getTitleImagePath() {
        return titleImagePath;
    }

    public void setTitleImagePath(String titleImagePath) {
        this.titleImagePath = titleImagePath;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHitCounts() {
        return hitCounts;
    }

    public void setHitCounts(int hitCounts) {
        this.hitCounts = hitCounts;
    }

    public int getCommentCounts() {
        return commentCounts;
    }

    public void setCommentCounts(int commentCounts) {
        this.commentCounts = commentCounts;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public String getNewsAuthor() {
        return newsAuthor;
    }

    public void setNewsAuthor(String newsAuthor) {
        this.newsAuthor = newsAuthor;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public boolean isNoDisplayGrade() {
        return noDisplayGrade;
    }

    /**
     * The parameter v shadows the String field v. The assignment uses the boolean parameter and
     * leaves field v untouched, as in setShowReward and setZhidingDividingLine.
     */
    public void setNoDisplayGrade(boolean v) {
        this.noDisplayGrade = v;
    }

    public boolean isShowReward() {
        return showReward;
    }

    public void setShowReward(boolean v) {
        this.showReward = v;
    }

    public boolean isZhidingDividingLine() {
        return isZhidingDividingLine;
    }

    /**
     * This flag and itemType are independent fields, and setting one does not update the other.
     */
    public void setZhidingDividingLine(boolean v) {
        this.isZhidingDividingLine = v;
    }

    public boolean isZhiding() {
        return isZhiding;
    }

    public void setZhiding(boolean isZhiding) {
        this.isZhiding = isZhiding;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getOtherlink() {
        return otherlink;
    }

    public void setOtherlink(String otherlink) {
        this.otherlink = otherlink;
    }

    public boolean isForbidcomment() {
        return forbidcomment;
    }

    public void setForbidcomment(boolean forbidcomment) {
        this.forbidcomment = forbidcomment;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public XiaomiAdEntity getXiaomiAdEntity() {
        return xiaomiAdEntity;
    }

    public void setXiaomiAdEntity(XiaomiAdEntity xiaomiAdEntity) {
        this.xiaomiAdEntity = xiaomiAdEntity;
    }
}
