/*
 * Holds a large set of string values, such as service addresses and address templates, and exposes
 * them mostly through getters. This class never assigns most of its fields itself, and only a few
 * fields have setters. Most getters return the stored value unchanged, so an unset field reads as
 * null. Three getters substitute another value: getInviteSharePic returns a built-in address when
 * its field is empty, while getDigest and getDigMore fall back to il and hb. getDetailUrl fills
 * the dtn2 or dtn template with a product id, a platform segment and, for dtn2 only, a channel
 * name from CommonUtils.
 */
package com.jalvanex.lapin.entity;

import android.app.Activity;
import android.text.TextUtils;

import com.jalvanex.lapin.utils.CommonUtils;

public class LapinCloudApi {

    private String cat;
    private String tag;
    private String sign;
    private String exsign;
    private String useExsign;
    private String ml;
    private String md;
    private String tb;
    private String sc;
    private String dzm;
    private String splashad;
    private String pd;
    private String commentVote;
    private String commentPublish;
    private String commentList;
    private String commentComplain;
    private String recommendSearchKey;
    private String collectList;
    private String voteCollect;
    private String voteLadu;
    private String laduCollect;
    private String commentUnFold;
    private String commentLast;
    private String signIn;
    private String signInfo;
    private String coinTask;
    private String dateSignReward;
    private String userSignData;
    private String manageAttention;
    private String getAttention;
    private String setAttention;

    private String accountBind;
    private String lapinInfo;

    private String deleteMessage;
    private String readMessage;
    private String myMessage;
    private String tailNameClick;
    private String acceptRegisterInfo;

    private String festivalpromo;
    private String allc;

    private String hsk;
    /**
     * These are the two detail-page templates read by getDetailUrl. dtn2 is used whenever it is
     * non-empty, and only then is {channel} filled. Otherwise dtn is used, with just {prod} and
     * {plat} replaced.
     */
    private String dtn2;
    private String dtn;

    private String commentHotList;
    private String commentCount;
    private String productTypeList;
    private String cardCSS;
    private String modifyPwd;
    private String modifyNickname;

    private String burstGuide;
    private String burstAddpost;
    private String burstItemInfo;
    private String myBurstList;

    private String categoryList;

    private String topMenus;
    private String homeUISetting;
    private String shortcut;
    private String couponGuide;

    private String subSpecialTopicNew;
    private String specialTopicNew;
    private String inviteSharePic;

    private String goldTask;
    private String loginGetState;
    private String loginGetInfo;
    private String signRules;

    /**
     * il and hb have their own getters and also act as fallbacks. getDigest returns il when digest
     * is empty, and getDigMore returns hb when digMore is empty.
     */
    private String il;
    private String hb;
    private String goldTaskWeb;
    private String goodsContent;
    private String addressSelect;
    private String mallCatList;
    private String goldMallList;
    private String fubaoCategory;

    private String scp;
    private String modifyAlipay;
    private String upLoadPic;
    private String myLevel;
    private String levelState;
    private String fubaoList;
    private String fubaoMallId;
    private String fubaoMallList;
    private String haitaoList;
    private String haitaoFocus;
    private String fubaoFocus;

    private String focus;
    private String smallbanner;

    private String recommend;
    private String device;
    private String deviceCat;
    private String suggest;
    private String feedbacknew;
    private String digest;
    private String digMore;
    private String getfeedback;

    private String push;
    private String rmmall;

    private String timeCoupon;
    private String order;

    public String getBurstGuide() {
        return burstGuide;
    }

    public String getMyBurstList() {
        return myBurstList;
    }

    public String getUpLoadPic() {
        return upLoadPic;
    }

    public String getBurstAddpost() {
        return burstAddpost;
    }

    public String getBurstItemInfo() {
        return burstItemInfo;
    }

    public String getModifyPwd() {
        return modifyPwd;
    }

    public String getModifyNickname() {
        return modifyNickname;
    }

    public String getSignIn() {
        return signIn;
    }

    public String getLoginGetInfo() {
        return loginGetInfo;
    }

    public String getLoginGetState() {
        return loginGetState;
    }

    public String getModifyAlipay() {
        return modifyAlipay;
    }

    public String getInviteSharePic() {
        // TextUtils.isEmpty is true for both null and "", so either one yields the built-in
        // address. Any other value is returned unchanged, even whitespace.
        if(TextUtils.isEmpty(inviteSharePic)){
            return "https://m.deals.example/invite/sharepic";
        }
        return inviteSharePic;
    }

    public String getSubSpecialTopicNew() {
        return subSpecialTopicNew;
    }

    public String getSpecialTopicNew() {
        return specialTopicNew;
    }

    public String getCouponGuide() {
        return couponGuide;
    }

    public String getShortcut() {
        return shortcut;
    }

    public String getHomeUISetting() {
        return homeUISetting;
    }

    public String getTopMenus() {
        return topMenus;
    }


    public String getCoinTask() {
        return coinTask;
    }

    public String getGoldTask() {
        return goldTask;
    }

    public String getDateSignReward() {
        return dateSignReward;
    }


    public String getManageAttention() {
        return manageAttention;
    }

    public String getAttention() {
        return getAttention;
    }

    /**
     * Returns the stored setAttention address; it sits beside getAttention, which returns the
     * getAttention field.
     */
    public String getSetAttention() {
        return setAttention;
    }

    public String getUserSignData() {
        return userSignData;
    }

    public String getSignInfo() {
        return signInfo;
    }


    public String getSign() {
        return sign;
    }

    public String getUseExsign() {
        return useExsign;
    }

    public String getExsign() {
        return exsign;
    }

    public String getSignRules() {
        return signRules;
    }

    public String getLapinInfo() {
        return lapinInfo;
    }

    public String getDeleteMessage() {
        return deleteMessage;
    }

    public String getMyMessage() {
        return myMessage;
    }

    public String getReadMessage() {
        return readMessage;
    }

    public String getTailNameClick() {
        return tailNameClick;
    }

    public String getRecommendSearchKey() {
        return recommendSearchKey;
    }

    public String getAcceptRegisterInfo() {
        return acceptRegisterInfo;
    }

    public String getSplashad() {
        return splashad;
    }

    public String getFestivalpromo() {
        return festivalpromo;
    }

    public String getSmallbanner() {
        return smallbanner;
    }

    public String getCommentVote() {
        return commentVote;
    }

    public String getCommentPublish() {
        return commentPublish;
    }

    public String getCommentList() {
        return commentList;
    }

    public String getCommentComplain() {
        return commentComplain;
    }

    public String getCommentLast() {
        return commentLast;
    }

    public String getCommentUnFold() {
        return commentUnFold;
    }

    public String getCommentHotList() {
        return commentHotList;
    }

    public String getAccountBind() {
        return accountBind;
    }


    public String getCardCSS() {
        return cardCSS;
    }

    public String getProductTypeList() {
        return productTypeList;
    }

    public String getCollectList() {
        return collectList;
    }

    public String getLaduCollect() {
        return laduCollect;
    }

    public String getVoteCollect() {
        return voteCollect;
    }

    public String getVoteLadu() {
        return voteLadu;
    }


    public String getCommentCount() {
        return commentCount;
    }

    public String getCategoryList() {
        return categoryList;
    }

    public String getScp() {
        return scp;
    }

    public String getHaitaoList() {
        return haitaoList;
    }

    public String getHaitaoFocus() {
        return haitaoFocus;
    }

    public String getFubaoFocus() {
        return fubaoFocus;
    }

    public String getMallCatList() {
        return mallCatList;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public String getAddressSelect() {
        return addressSelect;
    }

    public String getGoldTaskWeb() {
        return goldTaskWeb;
    }

    public String getMyLevel() {
        return myLevel;
    }

    public String getLevelState() {
        return levelState;
    }

    public String getFubaoList() {
        return fubaoList;
    }

    public String getFubaoMallId() {
        return fubaoMallId;
    }

    public String getFubaoMallList() {
        return fubaoMallList;
    }

    public String getFubaoCategory() {
        return fubaoCategory;
    }

    public String getGoldMallList() {
        return goldMallList;
    }

    public String getDeviceCat() {
        return deviceCat;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getDevice() {
        return device;
    }

    public String getRmmall() {
        return rmmall;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPush() {
        return push;
    }

    /**
     * Returns feedbacknew. The separately stored getfeedback value is read by getGetfeedback
     * instead.
     */
    public String getFeedback() {
        return feedbacknew;
    }

    public String getGetfeedback() {
        return getfeedback;
    }

    public String getDigest() {
        // If digest is null or "", this returns il, which may itself be null. A non-empty digest
        // is returned as it is.
        return TextUtils.isEmpty(digest)?il:digest;
    }

    public String getDigMore() {
        // Follows the same rule as getDigest: hb is returned whenever digMore is null or empty.
        return TextUtils.isEmpty(digMore)?hb:digMore;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getTimeCoupon() {
        return timeCoupon;
    }

    public void setTimeCoupon(String timeCoupon) {
        this.timeCoupon = timeCoupon;
    }

    /**
     * Returns dig with no fallback. dig is a separate field from digest and is declared below
     * these accessors.
     */
    public String getDig() {
        return dig;
    }

    public void setDig(String dig) {
        this.dig = dig;
    }

    private String dig;

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }



    public String getAllc() {
        return allc;
    }

    public void setAllc(String allc) {
        this.allc = allc;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }


    // Fills the {prod}, {plat} and (for the channel template) {channel} placeholders of the detail page template
    public String getDetailUrl(Activity activity, int prodId) {
        // Both locals are set per branch. matchCode is only assigned on the dtn2 path.
        String url;
        String matchCode;
        // dtn2 is chosen only when it is non-empty. Otherwise dtn is used even if it is also
        // empty, and in that case its null or empty value is returned unchanged.
        if(!TextUtils.isEmpty(this.getDtn2())){
            url = this.getDtn2();
            // The channel name is read only on this path, because dtn never gets a {channel}
            // value.
            matchCode = CommonUtils.getCachedChannelName(activity);
            if(!TextUtils.isEmpty(url)) {
                // String.replace swaps every occurrence of each marker, and each value gets a
                // leading slash. For example, the template "X{prod}{plat}{channel}" with prodId 42
                // and channel "c1" becomes "X/42/lapinapp_android/c1".
                url = url.replace("{prod}", ("/" + prodId))
                        .replace("{plat}", ("/lapinapp_android"))
                        .replace("{channel}", "/"+matchCode);
            }
        }else {
            url = this.getDtn();
            if(!TextUtils.isEmpty(url)){
                // There is no {channel} replacement here, so a {channel} marker in dtn stays in
                // the result. For example, "X{prod}{plat}" with prodId 42 gives
                // "X/42/lapinapp_android".
                url = url.replace("{prod}", ("/" + prodId))
                        .replace("{plat}", ("/lapinapp_android"));
            }
        }
        // The result is null or empty when the chosen template was. Otherwise it is the template
        // with its markers filled.
        return url;
    }

    public String getDtn2() {
        return dtn2;
    }

    /**
     * Replacing dtn2 changes what getDetailUrl builds on the next call. Setting it to null or ""
     * makes getDetailUrl switch to dtn.
     */
    public void setDtn2(String tbtmpl) {
        this.dtn2 = tbtmpl;
    }


    public String getDtn() {
        return dtn;
    }

    /**
     * dtn is read by getDetailUrl only while dtn2 is null or empty.
     */
    public void setDtn(String tbtmpl) {
        this.dtn = tbtmpl;
    }



    public String getDzm() {
        return dzm;
    }

    public void setDzm(String dzm) {
        this.dzm = dzm;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }


    public String getHsk() {
        return hsk;
    }

    public void setHsk(String hsk) {
        this.hsk = hsk;
    }


    public String getIl() {
        return il;
    }

    /**
     * Changing il also changes what getDigest returns while digest is empty.
     */
    public void setIl(String il) {
        this.il = il;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getMl() {
        return ml;
    }

    public void setMl(String ml) {
        this.ml = ml;
    }


    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }



    public String getHb() {
        return hb;
    }

    /**
     * Changing hb also changes what getDigMore returns while digMore is empty.
     */
    public void setHb(String hb) {
        this.hb = hb;
    }


}
