/*
 * Check-in task state: whether the user signed plus three coin amounts. There are no setters, so
 * values come only from the four-argument constructor or from field-level access such as
 * reflection.
 */
package com.jalvanex.lapin.entity;

public class CheckInTaskInfo {

    private boolean issign;
    private int signcoin;
    private int coin;
    private int totalcoin;

    /**
     * Leaves every field at its default: false for the sign flag and 0 for each coin amount.
     */
    public CheckInTaskInfo() {
    }

    public CheckInTaskInfo(boolean issign, int signcoin, int coin, int totalcoin) {
        this.issign = issign;
        this.signcoin = signcoin;
        this.coin = coin;
        this.totalcoin = totalcoin;
    }

    public boolean isSign() {
        return issign;
    }

    public int getSigncoin() {
        return signcoin;
    }

    public int getCoin() {
        return coin;
    }

    public int getTotalcoin() {
        return totalcoin;
    }
}
