/*
 * Holds callback switches: a dp string with its boolean dpb, and a click-callback string hf with
 * its boolean hfb. All are plain properties left at Java's false and null until set.
 */
package com.jalvanex.lapin.entity;

public class LapinCallbackSwitch {

    // switch for dp
    private boolean dpb;
    private String dp;
    // click callback
    private String hf;

    // whether a product click callback is needed
    private boolean hfb;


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
     * Writes hf, the value getClickCallBack returns.
     */
    public void setHc(String hf) {
        this.hf = hf;
    }

    public boolean needProdClickCallBack() {
        return hfb;
    }

    public void setHfb(boolean hfb) {
        this.hfb = hfb;
    }
}
