/*
 * Read-only holder of the pay status string that getPayStatus returns.
 */
package com.jalvanex.lapin.entity;

/**
 * JD Pay result ("jdpay_Result" extra).
 */
public class JdPayResEntity {

    private String payStatus;

    public String getPayStatus() {
        return payStatus;
    }
}
