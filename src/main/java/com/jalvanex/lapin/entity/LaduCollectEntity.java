/*
 * Carries seven integer values next to a product id, each with a plain setter and getter. Nothing
 * is derived, checked or clamped: any int, negatives included, is stored and returned as given. A
 * field that is never set reads as 0.
 */
package com.jalvanex.lapin.entity;

public class LaduCollectEntity {
    private int productid;
    private int La;
    private int Bula;
    private int LaduType;
    private int Ladupercent;
    private int Total;
    private int Favorite;

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public void setLa(int la) {
        this.La = la;
    }

    public void setBula(int bula) {
        this.Bula = bula;
    }

    public void setLaduType(int laduType) {
        this.LaduType = laduType;
    }

    public void setLadupercent(int ladupercent) {
        this.Ladupercent = ladupercent;
    }

    public void setTotal(int total) {
        this.Total = total;
    }

    public void setFavorite(int favorite) {
        this.Favorite = favorite;
    }

    public int getProductid() {
        return productid;
    }

    public int getLa() {
        return La;
    }

    public int getBula() {
        return Bula;
    }

    public int getLaduType() {
        return LaduType;
    }

    public int getLadupercent() {
        return Ladupercent;
    }

    public int getTotal() {
        return Total;
    }

    public int getFavorite() {
        return Favorite;
    }
}
