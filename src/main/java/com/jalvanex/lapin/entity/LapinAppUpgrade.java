/*
 * Holds app upgrade details in one-letter fields behind descriptive getters. Values are stored as
 * given, and only getFileSize_MB derives anything, turning the byte-count string s into megabytes.
 * The j flag starts true, so skipping an update is allowed unless setJ(false) is called.
 */
package com.jalvanex.lapin.entity;

public class LapinAppUpgrade {

    // version code
    int c;
    // version name
    String n;
    // download link
    String l;
    // file size in bytes
    String s;
    // new features
    String h;
    // alert message
    String i;

    // update time
    String t;

    /**
     * 允许“暂时不更新”
     */
    boolean j = true;

    public boolean isAllowIgnore() {
        return j;
    }

    public void setJ(boolean j) {
        this.j = j;
    }

    public int getVersionCode() {
        return c;
    }
    public void setC(int c) {
        this.c = c;
    }
    public String getDownloadLink() {
        return l;
    }
    public void setL(String l) {
        this.l = l;
    }
    public String getVersionName() {
        return n;
    }
    public void setN(String n) {
        this.n = n;
    }
    public String getFileSize_MB() {
        // Parses s as an int, divides by 1048576 and rounds to two decimals: s = "5767168" gives
        // 550 / 100 = 5.5, returned as "5.5". A null or non-integer s makes Integer.valueOf throw
        // NumberFormatException.
        return (Math.round(Integer.valueOf(s) / 1048576.0f*100)/100.0f) + "";
    }
    public String getFileSize_Byte() {
        return s;
    }
    public void setS(String s) {
        this.s = s;
    }
    public String getNewFeature() {
        return h;
    }
    public void setH(String h) {
        this.h = h;
    }
    public String getAlertMessage() {
        return i;
    }
    public void setI(String i) {
        this.i = i;
    }
    public String getUpdateTime() {
        return t;
    }
    public void setT(String t) {
        this.t = t;
    }
}
