/*
 * Holds coin, count and total integers with plain accessors. Nothing here relates Count to Total,
 * so a count above the total, or a negative value, is stored as given.
 */
package com.jalvanex.lapin.entity;

public class GoldTaskInfo {
    private int Coins;
    private int Count;
    private int Total;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public int getCoins() {
        return Coins;
    }

    public void setCoins(int coins) {
        Coins = coins;
    }
}
