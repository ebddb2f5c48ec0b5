/*
 * Pairs a data value with a reward value; both are 0 until set.
 */
package com.jalvanex.lapin.entity;

public class CheckInMonthData {
    private int data;
    private int reward;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
