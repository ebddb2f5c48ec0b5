/*
 * Read-only holder of an order id, a merchant and a signature string; nothing here builds or
 * checks the signature.
 */
package com.jalvanex.lapin.entity;

/**
 * JD Pay order parameters returned by the mall pay API.
 */
public class JdPayPostEntity {

    private String orderId;
    private String merchant;
    private String signData;

    public String getOrderId() {
        return orderId;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getSignData() {
        return signData;
    }
}
