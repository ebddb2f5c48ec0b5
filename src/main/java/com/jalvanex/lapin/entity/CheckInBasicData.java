/*
 * Holds a user's check-in status: day and count fields, coin amounts, whether the user has signed,
 * rule text, a URL, the next reward and a share message. The int fields read 0 and the booleans
 * read false when they were never set. The nested ShareMsg type is reused by the other check-in
 * entities.
 */
package com.jalvanex.lapin.entity;

public class CheckInBasicData {
    private int cdays;
    private int mdays;
    private String rule;
    private int recount;
    private int totalcoin;
    private boolean issign;
    private int remainday;
    private int coin;
    private String url;
    private String nextreward;
    private boolean ithomesigned;
    /**
     * May be null; unlike CheckInEntity and ClickDateEntity, this getter returns it without
     * substituting an empty instance.
     */
    private ShareMsg sharemsg;

    public int getCdays() {
        return cdays;
    }

    public void setCdays(int cdays) {
        this.cdays = cdays;
    }

    public int getMdays() {
        return mdays;
    }

    public void setMdays(int mdays) {
        this.mdays = mdays;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getRecount() {
        return recount;
    }

    public void setRecount(int recount) {
        this.recount = recount;
    }

    public int getTotalcoin() {
        return totalcoin;
    }

    public void setTotalcoin(int totalcoin) {
        this.totalcoin = totalcoin;
    }

    /**
     * The getter is named isSign while the setter is setIssign. Code that pairs accessors by name
     * will not see them as one property.
     */
    public boolean isSign() {
        return issign;
    }

    public void setIssign(boolean issign) {
        this.issign = issign;
    }

    public int getRemainday() {
        return remainday;
    }

    public void setRemainday(int remainday) {
        this.remainday = remainday;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNextreward() {
        return nextreward;
    }

    public void setNextreward(String nextreward) {
        this.nextreward = nextreward;
    }

    public boolean isIthomesigned() {
        return ithomesigned;
    }

    public void setIthomesigned(boolean ithomesigned) {
        this.ithomesigned = ithomesigned;
    }

    public ShareMsg getSharemsg() {
        return sharemsg;
    }

    public void setSharemsg(ShareMsg sharemsg) {
        this.sharemsg = sharemsg;
    }

    /**
     * Static, so it can be created without an outer CheckInBasicData. CheckInEntity and
     * ClickDateEntity rely on this when they build an empty one with new
     * CheckInBasicData.ShareMsg().
     */
    public static class ShareMsg {
        private String title;
        private String content;
        private String img;
        private String url;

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

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
