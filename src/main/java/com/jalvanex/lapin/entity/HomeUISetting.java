/*
 * Holds home-screen configuration: on/off switches with icon, text, link or token for several
 * entry sections, a list of recommendation items, a navigation background, and icon, label and
 * colour settings for four bottom tabs. Most members are plain accessors. The asset and free text
 * getters turn null into an empty string. Every tab label and colour getter writes a fixed default
 * into its field the first time it finds the field empty. The nested RecommendArticle wraps an
 * outside item list and refills it in place.
 */
package com.jalvanex.lapin.entity;

import android.text.TextUtils;

import java.util.List;

public class HomeUISetting {

    /**
     * invite section.
     */
    private boolean DisplayInvite;
    /**
     * The invite section has getters only; the class's own methods never change these fields.
     */
    private String InviteIcon;
    private String InviteText;
    private String InviteUrl;

    public boolean isDisplayInvite() {
        return DisplayInvite;
    }

    public String getInviteIcon() {
        return InviteIcon;
    }

    public String getInviteText() {
        return InviteText;
    }

    public String getInviteUrl() {
        return InviteUrl;
    }

    private boolean DisplayAsset;
    private String AssetIcon;

    public boolean isDisplayAsset() {
        return DisplayAsset;
    }

    public String getAssetIcon() {
        return AssetIcon;
    }

    /**
     * Returns "" instead of null when AssetText is null or empty, so callers can use the result
     * directly as text. Unlike the tab label getters further down, it leaves the field unchanged.
     */
    public String getAssetText() {
        return TextUtils.isEmpty(AssetText) ? "" : AssetText;
    }

    public String getAssetUrl() {
        return AssetUrl;
    }

    private String AssetText;
    private String AssetUrl;

    private boolean DisplayFree;
    private String FreeIcon;
    private String FreeText;
    private String FreeUrl;

    public boolean isDisplayFree() {
        return DisplayFree;
    }

    public String getFreeIcon() {
        return FreeIcon;
    }

    /**
     * Follows the same null-to-empty rule as getAssetText, so a null FreeText gives "".
     */
    public String getFreeText() {
        return TextUtils.isEmpty(FreeText) ? "" : FreeText;
    }

    public String getFreeUrl() {
        return FreeUrl;
    }

    private boolean UseNavTheme;

    public boolean isUseNavTheme() {
        return UseNavTheme;
    }


    public void setUseNavTheme(boolean UseNavTheme) {
        this.UseNavTheme = UseNavTheme;
    }

    /**
     * ShowInvite, InvitePicture and InviteLink form a second invite group next to DisplayInvite,
     * InviteIcon, InviteText and InviteUrl. The class keeps the two groups separate and never
     * derives one from the other.
     */
    private boolean ShowInvite;
    private String InvitePicture;
    private String InviteLink;

    public boolean isShowInvite() {
        return ShowInvite;
    }

    public void setShowInvite(boolean showInvite) {
        ShowInvite = showInvite;
    }

    public String getInvitePicture() {
        return InvitePicture;
    }

    public void setInvitePicture(String invitePicture) {
        InvitePicture = invitePicture;
    }

    public String getInviteLink() {
        return InviteLink;
    }

    public void setInviteLink(String inviteLink) {
        InviteLink = inviteLink;
    }

    /**
     * ShowTouTiao, ShowLabang and ShowLimitTime are each stored apart from their token and link,
     * so a true flag with a null link is accepted as is.
     */
    private boolean ShowTouTiao;
    private String TouTiaoToken;
    private String TouTiaoLink;

    public boolean isShowTouTiao() {
        return ShowTouTiao;
    }

    public void setShowTouTiao(boolean showTouTiao) {
        ShowTouTiao = showTouTiao;
    }

    public String getTouTiaoToken() {
        return TouTiaoToken;
    }

    public void setTouTiaoToken(String touTiaoToken) {
        TouTiaoToken = touTiaoToken;
    }

    public String getTouTiaoLink() {
        return TouTiaoLink;
    }

    public void setTouTiaoLink(String touTiaoLink) {
        TouTiaoLink = touTiaoLink;
    }

    private boolean ShowLapinRecommends;

    public boolean isShowLapinRecommends() {
        return ShowLapinRecommends;
    }

    public void setShowLapinRecommends(boolean showLapinRecommends) {
        ShowLapinRecommends = showLapinRecommends;
    }

    /**
     * Backing list for getItems and setItems; despite the different names, those accessors read
     * and replace this reference directly.
     */
    private List<ItemBean> LapinRecommendModels;

    /**
     * One recommendation entry: picture, title, token, link, coupon and buy URLs, adzone id, and
     * carousel and banner URLs, each with a plain getter and setter.
     */
    public static class ItemBean {

        private String Picture;
        private String Token;
        private String Link;
        private String QuanUrl;
        private String BuyUrl;
        private String AdzoneId;
        private String Title;
        private String CarouselUrl;
        private String BannerUrl;

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public boolean isHasCarousel() {
            return HasCarousel;
        }

        public void setHasCarousel(boolean hasCarousel) {
            HasCarousel = hasCarousel;
        }

        public boolean isHasBanner() {
            return HasBanner;
        }

        public void setHasBanner(boolean hasBanner) {
            HasBanner = hasBanner;
        }

        /**
         * HasCarousel and HasBanner are set separately from CarouselUrl and BannerUrl; nothing
         * ties a flag to a non-empty URL.
         */
        private boolean HasCarousel;
        private boolean HasBanner;

        public String getCarouselUrl() {
            return CarouselUrl;
        }

        public void setCarouselUrl(String carouselUrl) {
            CarouselUrl = carouselUrl;
        }

        public String getBannerUrl() {
            return BannerUrl;
        }

        public void setBannerUrl(String bannerUrl) {
            BannerUrl = bannerUrl;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String token) {
            this.Token = token;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String link) {
            Link = link;
        }

        public String getQuanUrl() {
            return QuanUrl;
        }

        public void setQuanUrl(String QuanUrl) {
            this.QuanUrl = QuanUrl;
        }

        public String getBuyUrl() {
            return BuyUrl;
        }

        public void setBuyUrl(String BuyUrl) {
            this.BuyUrl = BuyUrl;
        }

        public String getAdzoneId() {
            return AdzoneId;
        }

        public void setAdzoneId(String AdzoneId) {
            this.AdzoneId = AdzoneId;
        }

    }

    /**
     * Returns the stored list itself rather than a copy, or null if no list was ever set.
     */
    public List<ItemBean> getItems() {
        return LapinRecommendModels;
    }

    /**
     * Replaces the reference without copying, so later changes to the caller's list are visible
     * here.
     */
    public void setItems(List<ItemBean> items) {
        LapinRecommendModels = items;
    }

    /**
     * Wraps a list of ItemBean supplied at construction and keeps that same list object, so code
     * that holds the original reference sees every later change.
     */
    public static class RecommendArticle {
        public RecommendArticle(List<ItemBean> list) {
            this.list = list;
        }

        private List<ItemBean> list;

        public List<ItemBean> getItems() {
            return list;
        }

        /**
         * Refills the wrapped list in place: it clears the list, then adds all elements of the
         * argument. The wrapped list must be non-null and modifiable. A null argument throws, but
         * only after the list has already been cleared. Passing the wrapped list itself leaves it
         * empty, because clear runs before addAll copies anything. Passing [a,b] when the list
         * held [c] leaves [a,b].
         */
        public void setItems(List<ItemBean> list) {
            this.list.clear();
            this.list.addAll(list);
        }
    }

    private boolean ShowLabang;
    private String LabangToken;
    private String LabangLink;

    public boolean isShowLabang() {
        return ShowLabang;
    }

    public void setShowLabang(boolean showLabang) {
        ShowLabang = showLabang;
    }

    public String getLabangToken() {
        return LabangToken;
    }

    public void setLabangToken(String labangToken) {
        LabangToken = labangToken;
    }

    public String getLabangLink() {
        return LabangLink;
    }

    public void setLabangLink(String labangLink) {
        LabangLink = labangLink;
    }

    private boolean ShowLimitTime;
    private String LimitTimeToken;
    private String LimitTimeLink;

    public boolean isShowLimitTime() {
        return ShowLimitTime;
    }

    public void setShowLimitTime(boolean showLimitTime) {
        ShowLimitTime = showLimitTime;
    }

    public String getLimitTimeToken() {
        return LimitTimeToken;
    }

    public void setLimitTimeToken(String limitTimeToken) {
        LimitTimeToken = limitTimeToken;
    }

    public String getLimitTimeLink() {
        return LimitTimeLink;
    }

    public void setLimitTimeLink(String limitTimeLink) {
        LimitTimeLink = limitTimeLink;
    }

    /**
     * Stored as given; unlike the tab label getters, no default is supplied when it is empty.
     */
    private String NavBackgroundPicture;

    public String getNavBackgroundPicture() {
        return NavBackgroundPicture;
    }

    public void setNavBackgroundPicture(String NavBackgroundPicture) {
        this.NavBackgroundPicture = NavBackgroundPicture;
    }

    /**
     * Home tab icons are returned as stored, while the text and colour getters fall back to
     * defaults.
     */
    private String HomeIcon;
    private String HomeActiveIcon;
    private String HomeText;
    private String HomeTextColor;
    private String HomeActiveTextColor;

    public String getHomeIcon() {
        return HomeIcon;
    }

    public void setHomeIcon(String HomeIcon) {
        this.HomeIcon = HomeIcon;
    }

    public String getHomeActiveIcon() {
        return HomeActiveIcon;
    }

    public void setHomeActiveIcon(String HomeActiveIcon) {
        this.HomeActiveIcon = HomeActiveIcon;
    }

    public String getHomeText() {
        // Lazy default: when HomeText is null or "", the getter stores a fixed label in the field
        // and returns it. For example, after setHomeText(null) the next getHomeText call writes
        // the default back, so the field is no longer null. A later setHomeText with a real value
        // replaces it again.
        if (TextUtils.isEmpty(HomeText)) HomeText = "首页";
        return HomeText;
    }

    public void setHomeText(String HomeText) {
        this.HomeText = HomeText;
    }

    public String getHomeTextColor() {
        // Applies the same lazy default to the colour string, which is stored so that repeated
        // calls return the same value.
        if (TextUtils.isEmpty(HomeTextColor)) HomeTextColor = "#505e6c";
        return HomeTextColor;
    }

    public void setHomeTextColor(String HomeTextColor) {
        this.HomeTextColor = HomeTextColor;
    }

    public String getHomeActiveTextColor() {
        if (TextUtils.isEmpty(HomeActiveTextColor)) HomeActiveTextColor = "#e74737";
        return HomeActiveTextColor;
    }

    public void setHomeActiveTextColor(String HomeActiveTextColor) {
        this.HomeActiveTextColor = HomeActiveTextColor;
    }

    /**
     * The Mall tab fields have getters only and no setters. The icon getters return whatever is
     * stored, and the text and colour getters below supply defaults when their fields are empty.
     */
    private String MallIcon;

    public String getMallIcon() {
        return MallIcon;
    }

    public String getMallActiveIcon() {
        return MallActiveIcon;
    }

    private String MallActiveIcon;
    private String MallText;
    private String MallTextColor;
    private String MallActiveTextColor;

    public String getMallText() {
        // Falls back to a fixed label when MallText is null or empty, and stores that label in the
        // field.
        if (TextUtils.isEmpty(MallText)) MallText = "辣店";
        return MallText;
    }

    public String getMallTextColor() {
        // The Mall, Fuli and My tabs share the same inactive default "#ffffff" and active default
        // "#00ff00", while Home uses its own pair.
        if (TextUtils.isEmpty(MallTextColor)) MallTextColor = "#ffffff";
        return MallTextColor;
    }

    public String getMallActiveTextColor() {
        if (TextUtils.isEmpty(MallActiveTextColor)) MallActiveTextColor = "#00ff00";
        return MallActiveTextColor;
    }

    /**
     * Fuli tab icon getters return stored values, and its text and colour getters apply the same
     * write-back defaults as the Home tab.
     */
    private String FuliIcon;

    public String getFuliIcon() {
        return FuliIcon;
    }

    public void setFuliIcon(String FuliIcon) {
        this.FuliIcon = FuliIcon;
    }

    public String getFuliActiveIcon() {
        return FuliActiveIcon;
    }

    public void setFuliActiveIcon(String FuliActiveIcon) {
        this.FuliActiveIcon = FuliActiveIcon;
    }

    private String FuliActiveIcon;
    private String FuliText;
    private String FuliTextColor;
    private String FuliActiveTextColor;

    public String getFuliText() {
        // A null or empty label is replaced by a fixed default, which is then kept in the field.
        if (TextUtils.isEmpty(FuliText)) FuliText = "福包";
        return FuliText;
    }

    public void setFuliText(String fuliText) {
        this.FuliText = fuliText;
    }

    public String getFuliTextColor() {
        if (TextUtils.isEmpty(FuliTextColor)) FuliTextColor = "#ffffff";
        return FuliTextColor;
    }

    public void setFuliTextColor(String fuliTextColor) {
        this.FuliTextColor = fuliTextColor;
    }

    public String getFuliActiveTextColor() {
        if (TextUtils.isEmpty(FuliActiveTextColor)) FuliActiveTextColor = "#00ff00";
        return FuliActiveTextColor;
    }

    public void setFuliActiveTextColor(String fuliActiveTextColor) {
        this.FuliActiveTextColor = fuliActiveTextColor;
    }

    private String MyIcon;

    public String getMyIcon() {
        return MyIcon;
    }

    public void setMyIcon(String myIcon) {
        MyIcon = myIcon;
    }

    public String getMyActiveIcon() {
        return MyActiveIcon;
    }

    public void setMyActiveIcon(String myActiveIcon) {
        MyActiveIcon = myActiveIcon;
    }

    private String MyActiveIcon;
    private String MyText;
    private String MyTextColor;
    private String MyActiveTextColor;

    public String getMyText() {
        // Calling setMyText("") and then getMyText() stores and returns the default label, because
        // isEmpty treats "" like null.
        if (TextUtils.isEmpty(MyText)) MyText = "我";
        return MyText;
    }

    public void setMyText(String myText) {
        MyText = myText;
    }

    public String getMyTextColor() {
        if (TextUtils.isEmpty(MyTextColor)) MyTextColor = "#ffffff";
        return MyTextColor;
    }

    public void setMyTextColor(String myTextColor) {
        MyTextColor = myTextColor;
    }

    public String getMyActiveTextColor() {
        // Once the first call has filled an empty field, the active colour stays fixed until
        // setMyActiveTextColor changes it.
        if (TextUtils.isEmpty(MyActiveTextColor)) MyActiveTextColor = "#00ff00";
        return MyActiveTextColor;
    }

    public void setMyActiveTextColor(String myActiveTextColor) {
        MyActiveTextColor = myActiveTextColor;
    }
}
