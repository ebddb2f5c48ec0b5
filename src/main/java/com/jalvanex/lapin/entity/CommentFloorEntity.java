/*
 * A single comment record with short-named fields, a floorType from the constants below and a
 * foldType string. It is Serializable, so it can be passed whole through Java serialization, for
 * example in an Android Bundle.
 */
package com.jalvanex.lapin.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or retyping a field makes earlier serialized copies unreadable.
 */
public class CommentFloorEntity implements Serializable {
    /**
     * Values for floorType. They do not match the numbering of CommentFloorAllEntity's
     * TYPE_CHILD_FLOOR_* constants.
     */
    public static final int TYPE_FLOOR_TOP = 1;
    //楼层
    public static final int TYPE_FLOOR_ITEM = 2;
    public static final int TYPE_FLOOR_BOTTOM = 3;
    public static final int TYPE_FLOOR_WHOLE = 4;
    //楼主
    public static final int TYPE_FLOOR_MAIN_FLOOR = 5;

    private int S;

    private int Ci;
    private String C;

    private int Ui;
    private String Y;
    private String N;
    private int Ul;

    private String T;
    private int L;
    private int Tl;
    private int A;

    private String Ta;
    private int R;
    private int Cl;

    private int pUi;
    private int pCid;
    private String SF;
    /**
     * Held as a String, unlike the int fields around it.
     */
    private String realFloor;
    private int M;
    private int Rl;

    private String foldType;
    /**
     * Defaults to 0, which matches none of the constants above, until setFloorType is called.
     */
    private int floorType;
    /**
     * Primitive boolean, false until set.
     */
    private boolean Ir;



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

    public int getR() {
        return R;
    }

    public void setR(int r) {
        this.R = r;
    }

    public int getCl() {
        return Cl;
    }

    public void setCl(int cl) {
        this.Cl = cl;
    }

    public boolean isIr() {
        return Ir;
    }

    public void setIr(boolean ir) {
        this.Ir = ir;
    }

    public int getFloorType() {
        return floorType;
    }

    public void setFloorType(int floorType) {
        this.floorType = floorType;
    }

    public String getFoldType() {
        return foldType;
    }

    public void setFoldType(String foldType) {
        this.foldType = foldType;
    }

    public int getL() {
        return L;
    }

    public void setL(int l) {
        this.L = l;
    }

    public int getUl() {
        return Ul;
    }

    public void setUl(int ul) {
        this.Ul = ul;
    }

    public String getRealFloor() {
        return realFloor;
    }

    public void setRealFloor(String realFloor) {
        this.realFloor = realFloor;
    }

    public String getSF() {
        return SF;
    }

    public void setSF(String sf) {
        this.SF = sf;
    }

    public int getpUi() {
        return pUi;
    }

    public void setpUi(int pUi) {
        this.pUi = pUi;
    }

    public int getpCid() {
        return pCid;
    }

    public void setpCid(int pCid) {
        this.pCid = pCid;
    }

    public int getM() {
        return M;
    }

    public void setM(int m) {
        this.M = m;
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
