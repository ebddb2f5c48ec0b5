/*
 * Describes one tag or column entry with strings t, d and u, a column type v checked against the
 * COLUMN_TYPE_* constants, and a flag s checked against COLUMN_UNIQUE_*. The setters for t, d, u
 * and v return this so calls can be chained, while setS returns nothing.
 */
package com.jalvanex.lapin.entity;

import java.io.Serializable;

public class LapinTag<T> implements Serializable {

    String t;
    String d;
    String u;
    // column type, see COLUMN_TYPE_*
    int v;
    // see COLUMN_UNIQUE_*
    int s = 0;
    Object extra;

    public final static int COLUMN_TYPE_ALL = 0;
    public final static int COLUMN_TYPE_TAG = 1;
    public final static int COLUMN_TYPE_TAG2 = 2;
    /**
     * Equal to COLUMN_TYPE_TAG2, the highest type value defined here.
     */
    public final static int COLUMN_TYPE_MAX = 2;

    public final static int COLUMN_UNIQUE_LABANG = 1;

    public Object getExtra() {
        return extra;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getV() {
        return v;
    }

    public LapinTag setV(int v) {
        this.v = v;
        return this;
    }

    public String getU() {
        return u;
    }

    public LapinTag setU(String u) {
        this.u = u;
        return this;
    }

    public String getD() {
        return d;
    }

    public LapinTag setD(String d) {
        this.d = d;
        return this;
    }

    public String getT() {
        return t;
    }

    public LapinTag setT(String t) {
        this.t = t;
        return this;
    }
}
