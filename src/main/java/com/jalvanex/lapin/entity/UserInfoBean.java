/*
 * Holds a user's account profile: identity, contact and payment names, levels, rank, experience,
 * coins, flags and gold-task entries. It can pass between Android components as a Parcelable. Most
 * members are plain accessors, but a few apply rules. setMobile accepts only numbers that
 * CommonUtils.isPhoneNumber approves, getAlipayName never returns null, isHideTail derives a flag
 * from t, and getUserEmailOrMobile chooses between username and mobile. Only ten fields go into
 * the parcel, in one fixed order. Fields outside them, such as mobile, rank and coin, keep their
 * initial values in an unparcelled copy.
 */
package com.jalvanex.lapin.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalvanex.lapin.utils.CommonUtils;

import java.util.List;

public class UserInfoBean implements Parcelable {
    private String      userid;
    private boolean     isverify;
    private String      device;
    private String      username;
    private String      nickname;
    private String      medal;
    private String      usergroup;
    private String      modifycountremain;
    private String      t;//晒图尾缀 flag 0不显示 1显示
    private String      avatarUrl;
    private String      mobile;
    private String      userreg;
    private String      sex;
    private String      birthday;
    private String      qq;
    private String      alipay;
    private String      alipayname;
    private String      tougaolevel;         //投稿等级
    private String      rewardlevel;         //悬赏等级
    private int         rank;
    private String      rankdays = "0";      //连续登陆天数
    private int         exp;
    private int         remainexp;
    private String      coin;
    private int         lpcld;
    private boolean     m;
    private boolean     nocity;
    /**
     * Stored and returned as the same list reference; no copy is made.
     */
    private List<GoldTaskInfo> goldInfo;

    /**
     * True for "0", for null and for any value other than "1"; only "1" shows the tail.
     */
    public boolean isHideTail() {
        return !TextUtils.equals(t, "1");
    }

    public boolean isNocity() {
        return nocity;
    }

    public void setNocity(boolean nocity) {
        this.nocity = nocity;
    }

    public String getTougaoLevel() {
        return tougaolevel;
    }

    public void setTougaoLevel(String tougaolevel) {
        this.tougaolevel = tougaolevel;
    }

    public String getRewardLevel() {
        return rewardlevel;
    }

    public void setRewardLevel(String rewardlevel) {
        this.rewardlevel = rewardlevel;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    /**
     * Returns "" for null or empty, so the result can be displayed directly.
     */
    public String getAlipayName() {
        return TextUtils.isEmpty(alipayname) ? "" : alipayname;
    }

    public void setAlipayName(String alipayname) {
        this.alipayname = alipayname;
    }

    public String getUserReg() {
        return userreg;
    }

    public void setUserReg(String userreg) {
        this.userreg = userreg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getQQ() {
        return qq;
    }

    public void setQQ(String qq) {
        this.qq = qq;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getRemainExp() {
        return remainexp;
    }

    public void setRemainExp(int exp) {
        this.remainexp = exp;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getRankDays() {
        return rankdays;
    }

    public void setRankDays(String time) {
        this.rankdays = time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        // A null or rejected number is ignored and the earlier value stays. Because of this, the
        // setter cannot clear mobile back to null.
        if (mobile != null && CommonUtils.isPhoneNumber(mobile)) {
            this.mobile = mobile;
        }
    }

    public int getLpcld() {
        return lpcld;
    }

    public void setLpcld(int lpcld) {
        this.lpcld = lpcld;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUserID() {
        return userid;
    }

    public void setUserID(String userid) {
        this.userid = userid;
    }

    public boolean isVerify() {
        return isverify;
    }

    public void setIsVerify(boolean isverify) {
        this.isverify = isverify;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getModifyCountRemain() {
        return modifycountremain;
    }

    public void setModifyCountRemain(String modifycountremain) {
        this.modifycountremain = modifycountremain;
    }


    public boolean isM() {
        return m;
    }

    public void setM(boolean m) {
        this.m = m;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getMedal() {
        return medal;
    }


    public void setMedal(String medal) {
    }

    public String getUserGroup() {
        return usergroup;
    }

    public void setUserGroup(String usergroup) {
        this.usergroup = usergroup;
    }

    public List<GoldTaskInfo> getGoldInfo() {
        return goldInfo;
    }

    public void setGoldInfo(List<GoldTaskInfo> goldInfo) {
        this.goldInfo = goldInfo;
    }

    @Override
    public String toString() {
        // Lists the ten parcelled fields plus m; profile fields such as mobile, rank and coin are
        // left out.
        return "UserInfoBean{" +
                "userid='" + userid + '\'' +
                ", isverify=" + isverify +
                ", device='" + device + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", medal='" + medal + '\'' +
                ", modifycountremain='" + modifycountremain + '\'' +
                ", t='" + t + '\'' +
                ", usergroup='" + usergroup + '\'' +
                ", m=" + m +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special contents such as file descriptors are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly: userid, isverify, device,
        // username, nickname, medal, modifycountremain, t, usergroup, avatarUrl. To add a field,
        // write it and read it back at the same position in both places, or every later value
        // shifts.
        dest.writeString(this.userid);
        // isverify is written as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isverify ? (byte) 1 : (byte) 0);
        dest.writeString(this.device);
        dest.writeString(this.username);
        dest.writeString(this.nickname);
        dest.writeString(this.medal);
        dest.writeString(this.modifycountremain);
        dest.writeString(this.t);
        dest.writeString(this.usergroup);
        dest.writeString(this.avatarUrl);
    }

    /**
     * Leaves every field null, 0 or false, except rankdays, which starts as "0".
     */
    public UserInfoBean() {
    }

    /**
     * Reads the values back in the same order writeToParcel wrote them.
     */
    protected UserInfoBean(Parcel in) {
        this.userid = in.readString();
        this.isverify = in.readByte() != 0;
        this.device = in.readString();
        this.username = in.readString();
        this.nickname = in.readString();
        this.medal = in.readString();
        this.modifycountremain = in.readString();
        this.t = in.readString();
        this.usergroup = in.readString();
        this.avatarUrl = in.readString();
    }

    /**
     * Android's Parcelable mechanism uses this static CREATOR field to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserInfoBean> CREATOR = new Parcelable.Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    /**
     * Prefers username and falls back to mobile when username is null or empty. mobile may itself
     * be null, because setMobile skips invalid numbers.
     */
    public String getUserEmailOrMobile(){
        return TextUtils.isEmpty(username) ? mobile : username;
    }
}
