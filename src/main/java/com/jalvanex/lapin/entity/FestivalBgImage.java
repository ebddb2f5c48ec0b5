/*
 * Read-only holder of styling strings and switches: plain and "A" variants of four tab assets,
 * text and icon colours, toolbar and icon background images, invite and promotion switches with
 * image and URL, and an adzone id with buy and coupon URLs. The class has only getters plus two
 * derived checks, so its fields keep their defaults unless they are filled from outside its own
 * methods.
 */
package com.jalvanex.lapin.entity;

import android.text.TextUtils;

public class FestivalBgImage {

    private String HomeA;
    private String Home;
    private String TextColorA;
    private String IconTextColor;
    private String MyA;
    private String IconBgImage;
    private String My;
    private String TextColor;
    private String FubaoA;
    private String Fubao;
    private String ToolBarBgImage;
    private String CategoryA;
    private String Category;
    private boolean ShowNewInvite;
    private String NewInviteImage;
    private String NewInviteUrl;
    private boolean ShowPromotion;
    private String PromotionImage;
    private String PromotionUrl;
    private String AdzoneId;
    private String BuyUrl;
    private String QuanUrl;

    /**
     * Returns true only when both TextColor and TextColorA are non-empty. TextUtils.isEmpty treats
     * null and "" alike, so TextColor "a" with TextColorA null gives false.
     */
    public boolean isShowFestivalColor() {
        return !(TextUtils.isEmpty(TextColor) || TextUtils.isEmpty(TextColorA));
    }

    /**
     * Returns true when any one of ToolBarBgImage, TextColor, Home, Category, Fubao or My is
     * non-empty, so a lone Home value is enough. TextColorA, IconBgImage, IconTextColor and the A
     * variants of the tab fields are not consulted.
     */
    public boolean isShowFestivalToolBar() {
        return !TextUtils.isEmpty(ToolBarBgImage)
                || !TextUtils.isEmpty(TextColor)

                || !TextUtils.isEmpty(Home)
                || !TextUtils.isEmpty(Category)
                || !TextUtils.isEmpty(Fubao)
                || !TextUtils.isEmpty(My)

                ;
    }

    public boolean isShowPromotion() {
        return ShowPromotion;
    }

    public String getPromotionImage() {
        return PromotionImage;
    }

    public String getPromotionUrl() {
        return PromotionUrl;
    }

    public boolean isShowNewInvite() {
        return ShowNewInvite;
    }

    public String getNewInviteImage() {
        return NewInviteImage;
    }

    public String getNewInviteUrl() {
        return NewInviteUrl;
    }

    public String getIconBgImage() {
        return IconBgImage;
    }

    public String getIconTextColor() {
        return IconTextColor;
    }

    public String getToolBarBgImage() {
        return ToolBarBgImage;
    }

    public String getTextColor() {
        return TextColor;
    }

    public String getTextColorA() {
        return TextColorA;
    }

    public String getHome() {
        return Home;
    }

    public String getHomeA() {
        return HomeA;
    }

    public String getCategory() {
        return Category;
    }

    public String getCategoryA() {
        return CategoryA;
    }

    public String getFubao() {
        return Fubao;
    }

    public String getFubaoA() {
        return FubaoA;
    }

    public String getMy() {
        return My;
    }

    public String getMyA() {
        return MyA;
    }

    public String getQuanUrl() {
        return QuanUrl;
    }

    public String getBuyUrl() {
        return BuyUrl;
    }

    public String getAdzoneId() {
        return AdzoneId;
    }
}
