/*
 * Holds one CommentTostModel in M and a list of them in R, plus the HL, I, T and NU fields, each
 * with a plain getter and setter.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

public class CommentTostResult {

    /**
     * A boxed Boolean, so it is null when never set. Unboxing the getter's result directly, as in
     * if (getHL()), then throws a NullPointerException.
     */
    private Boolean HL;
    private int I;
    private String T;
    private CommentTostModel M;
    private String NU;
    /**
     * May be null when never set; the getter returns it without a fallback.
     */
    private List<CommentTostModel> R;

    public Boolean getHL() {
        return HL;
    }

    public void setHL(Boolean hl) {
        this.HL = hl;
    }

    public int getI() {
        return I;
    }

    public void setI(int i) {
        this.I = i;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        this.T = t;
    }

    public CommentTostModel getM() {
        return M;
    }

    public void setM(CommentTostModel model) {
        this.M = model;
    }

    public List<CommentTostModel> getR() {
        return R;
    }

    public void setR(List<CommentTostModel> comments) {
        this.R = comments;
    }

    public String getNU() {
        return NU;
    }

    public void setNU(String nu) {
        this.NU = nu;
    }
}
