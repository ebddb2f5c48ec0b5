/*
 * A flat comment record with sixteen private fields, each with a getter and setter. The fields
 * share names and types with CommentFloorEntity, which adds the floor, fold and parent fields.
 * This class is not Serializable, so the two types do not convert into each other automatically.
 * Fields copied between them must be set one by one.
 */
package com.jalvanex.lapin.entity;

public class CommentTostModel {

    private int Ci;
    private String C;
    private int Ui;
    private String Y;
    private String N;
    private String T;
    /**
     * Primitive boolean, so it reads false when absent; the int fields likewise read 0.
     */
    private boolean Ir;
    private int L;
    private int S;
    private int A;
    private String Ta;
    private int Cl;
    /**
     * The only String fields are C, Y, N, T, Ta and SF; every other field is primitive.
     */
    private String SF;
    private int Ul;
    private int Tl;
    private int Rl;

    public int getCi() {
        return Ci;
    }

    public void setCi(int ci) {
        this.Ci = ci;
    }

    public String getC() {
        return C;
    }

    public void setC(String c) {
        this.C = c;
    }

    public String getN() {
        return N;
    }

    public void setN(String n) {
        this.N = n;
    }

    public int getUi() {
        return Ui;
    }

    public void setUi(int ui) {
        this.Ui = ui;
    }

    public String getY() {
        return Y;
    }

    public void setY(String y) {
        this.Y = y;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        this.T = t;
    }

    public boolean isIr() {
        return Ir;
    }

    public void setIr(boolean ir) {
        this.Ir = ir;
    }

    public int getL() {
        return L;
    }

    public void setL(int l) {
        this.L = l;
    }

    public int getS() {
        return S;
    }

    public void setS(int s) {
        this.S = s;
    }

    public int getA() {
        return A;
    }

    public void setA(int a) {
        this.A = a;
    }

    public String getTa() {
        return Ta;
    }

    public void setTa(String ta) {
        this.Ta = ta;
    }

    public int getCl() {
        return Cl;
    }

    public void setCl(int cl) {
        this.Cl = cl;
    }

    public String getSF() {
        return SF;
    }

    public void setSF(String sf) {
        this.SF = sf;
    }

    public int getUl() {
        return Ul;
    }

    public void setUl(int ul) {
        this.Ul = ul;
    }

    public int getTl() {
        return Tl;
    }

    public void setTl(int tl) {
        this.Tl = tl;
    }

    public int getRl() {
        return Rl;
    }

    public void setRl(int rl) {
        this.Rl = rl;
    }
}
