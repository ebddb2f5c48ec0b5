/*
 * Holds boolean switches, a refresh interval and several strings, each with a default that applies
 * until it is replaced. Several accessors read fields under different names: isForceUseJdId reads
 * jdId, isAllowGetTaobaoOrder reads ord, and getClickCallBack and needProdClickCallBack read hf
 * and hfb. When tracing a flag, search by its field name. getDetailRelationTitle is the only
 * accessor with logic, returning its default text when the stored value is empty.
 */
package com.jalvanex.lapin.entity;

import android.text.TextUtils;

public class LapinCloudSwitch {

    /**
     * skipDetail and skipDetailBtn start true, and so does enableDigCoupon below. Every other
     * boolean here starts false.
     */
    private boolean skipDetail=true;
    private boolean skipDetailBtn=true;
    private boolean defaultTMall;
    private boolean buyinTaobao;
    private boolean couponInTaobao;
    private boolean disableUlandJump;
    private boolean jdId;
    private boolean ord;
    private String dp;
    private boolean dpb;
    private String hf;
    private boolean hfb;
    private boolean disableTBbtn;
    private boolean enableDigCoupon=true;
    private boolean gaoYongJin=false;

    private boolean buyJdApp;
    private boolean buyPddApp;
    private boolean signNative;
    /**
     * Defaults to 1 and has no setter in this class. getIntervalRefreshTime returns it as stored.
     */
    private int intervalRefreshTime = 1;
    private boolean detailCouponNew = false;

    private boolean openUland;
    private boolean shouldAuthTBAccount = false;

    /**
     * This is the default title. getDetailRelationTitle also returns the same text when the field
     * has been set to null or "".
     */
    private String detailRelationTitle="大家都在买";

    private String tailClick="1";
    private int tailPositionId=1171522201;

    private String lapinPhone = "100 0000 0000";
    private String lapinQQ = "123456";

    public boolean isSignNative() {
        return signNative;
    }

    public boolean isBuyPddApp() {
        return buyPddApp;
    }

    public String getLapinPhone() {
        return lapinPhone;
    }

    public String getLapinQQ() {
        return lapinQQ;
    }

    public int getTailPositionId() {
        return tailPositionId;
    }

    public String getTailClick() {
        return tailClick;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so callers never receive a blank title; they get
     * the default text instead.
     */
    public String getDetailRelationTitle() {
        return TextUtils.isEmpty(detailRelationTitle)?"大家都在买":detailRelationTitle;
    }

    public boolean isShouldAuthTBAccount() {
        return shouldAuthTBAccount;
    }

    public boolean isDetailCouponNew() {
        return detailCouponNew;
    }

    public boolean isSkipDetailBtn() {
        return skipDetailBtn;
    }

    public int getIntervalRefreshTime() {
        return intervalRefreshTime;
    }

    public boolean isBuyJdApp() {
        return buyJdApp;
    }

    public boolean isSkipDetail() {
        return skipDetail;
    }

    public void setSkipDetail(boolean skipDetail) {
        this.skipDetail = skipDetail;
    }

    public boolean isDisableTBbtn() {
        return disableTBbtn;
    }

    public boolean isDefaultTMall() {
        return defaultTMall;
    }

    public void setDefaultTMall(boolean defaultTaobao) {
        this.defaultTMall = defaultTaobao;
    }

    public boolean isBuyinTaobao() {
        return buyinTaobao;
    }

    public void setBuyinTaobao(boolean buyinTaobao) {
        this.buyinTaobao = buyinTaobao;
    }

    public boolean isCouponInTaobao() {
        return couponInTaobao;
    }

    public void setCouponInTaobao(boolean couponInTaobao) {
        this.couponInTaobao = couponInTaobao;
    }

    public boolean isDisableUlandJump() {
        return disableUlandJump;
    }

    public void setDisableUlandJump(boolean disableUlandJump) {
        this.disableUlandJump = disableUlandJump;
    }

    /**
     * Reads jdId, which is written through setJdId.
     */
    public boolean isForceUseJdId() {
        return jdId;
    }

    public void setJdId(boolean jdId) {
        this.jdId = jdId;
    }

    /**
     * Reads ord, which is written through setOrd.
     */
    public boolean isAllowGetTaobaoOrder() {
        return ord;
    }

    public void setOrd(boolean ord) {
        this.ord = ord;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public boolean isDpb() {
        return dpb;
    }

    public void setDpb(boolean dpb) {
        this.dpb = dpb;
    }

    public String getClickCallBack() {
        return hf;
    }

    /**
     * setHc writes hf, the field that getClickCallBack returns.
     */
    public void setHc(String callBack) {
        this.hf = callBack;
    }

    /**
     * Reads hfb, which is written through setHfb. It is separate from hf, so a callback string can
     * be present while this stays false.
     */
    public boolean needProdClickCallBack() {
        return hfb;
    }

    public void setHfb(boolean hfb) {
        this.hfb = hfb;
    }


}
