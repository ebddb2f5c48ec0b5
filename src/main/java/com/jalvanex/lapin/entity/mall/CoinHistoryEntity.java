/*
 * Holds one coin history record: a description, a coin change amount, a CoinTotal, an order
 * number, an add time and an id. Every value is set and read unchanged, with no validation.
 */
package com.jalvanex.lapin.entity.mall;

public class CoinHistoryEntity {

    private String Desc;
    private int CoinChange;
    private String CustomOrderNumber;
    private int CoinTotal;
    /**
     * Kept as an unparsed String, so any sorting or reformatting by date must parse it first.
     */
    private String AddTime;
    private int Id;

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getCoinChange() {
        return CoinChange;
    }

    public void setCoinChange(int coinChange) {
        CoinChange = coinChange;
    }

    public String getCustomOrderNumber() {
        return CustomOrderNumber;
    }

    public void setCustomOrderNumber(String customOrderNumber) {
        CustomOrderNumber = customOrderNumber;
    }

    public int getCoinTotal() {
        return CoinTotal;
    }

    public void setCoinTotal(int coinTotal) {
        CoinTotal = coinTotal;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
