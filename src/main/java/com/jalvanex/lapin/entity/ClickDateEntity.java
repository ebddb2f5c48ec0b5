/*
 * Carries the detail fields of a check-in response: title, two type codes, coin amount, detail
 * URL, an ordered message map and a share message. It has the same shape as the matching part of
 * CheckInEntity, without the ok, message and day-count fields.
 */
package com.jalvanex.lapin.entity;

import java.util.LinkedHashMap;

public class ClickDateEntity {
    private String title;
    private int itype;
    private int ntype;
    private int coin;
    private String detailurl;
    private CheckInBasicData.ShareMsg sharemsg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItype() {
        return itype;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    /**
     * A LinkedHashMap, so the entries iterate in the order they were inserted.
     */
    private LinkedHashMap<String, String> message;

    public LinkedHashMap<String, String> getMessage() {
        return message;
    }

    public void setMessage(LinkedHashMap<String, String> message) {
        this.message = message;
    }


    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    /**
     * Returns a new empty ShareMsg when none is set, so callers can read its fields without a null
     * check. Edits to that fallback object are not stored.
     */
    public CheckInBasicData.ShareMsg getSharemsg() {
        return sharemsg == null ? new CheckInBasicData.ShareMsg() : sharemsg;
    }

    public void setSharemsg(CheckInBasicData.ShareMsg sharemsg) {
        this.sharemsg = sharemsg;
    }
}
