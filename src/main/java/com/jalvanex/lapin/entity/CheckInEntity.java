/*
 * Result of a check-in call. It has an ok code and a message, the day counts, a title, two type
 * codes, a coin amount, a detail URL, an ordered message map and a share message.
 */
package com.jalvanex.lapin.entity;

import java.util.LinkedHashMap;

public class CheckInEntity {
    private int ok;
    private String msg;


    private int cdays;
    private int remainday;
    private String title;
    private int itype;
    private int ntype;
    private int coin;
    private String detailurl;
    private CheckInBasicData.ShareMsg sharemsg;


    public int getCdays() {
        return cdays;
    }

    public void setCdays(int cdays) {
        this.cdays = cdays;
    }

    public int getRemainday() {
        return remainday;
    }

    public void setRemainday(int remainday) {
        this.remainday = remainday;
    }

    public int getOk() {
        return ok;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }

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
     * A LinkedHashMap, so iterating the messages yields them in insertion order. A caller that
     * displays them in sequence depends on that order.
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
     * Never returns null. When no share message is set, it returns a fresh ShareMsg whose fields
     * are all null. Because that object is new on each call and is not stored, changes made to it
     * are lost; call setSharemsg to keep a value.
     */
    public CheckInBasicData.ShareMsg getSharemsg() {
        return sharemsg == null ? new CheckInBasicData.ShareMsg() : sharemsg;
    }

    public void setSharemsg(CheckInBasicData.ShareMsg sharemsg) {
        this.sharemsg = sharemsg;
    }
}
