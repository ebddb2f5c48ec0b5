/*
 * Read-only tab title and the status number paired with it, both as parsed from the asset.
 */
package com.jalvanex.lapin.entity.mall;

/**
 * One tab of the after-sales screen, read from assets Json/ServiceTabList.json.
 */
public class MyOrderTabEntity {

    private String orderName;
    private int orderStatus;

    public String getOrderName() {
        return orderName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
