/*
 * No getters, so only reflection-based serialization reads these fields, and paycompany is weixin
 * for every instance.
 */
package com.jalvanex.lapin.entity;

/**
 * Wraps a WeChat pay result code together with a fixed pay-company tag for serialization.
 */
public class WxPayResultWrapper {

    private int errCode;
    private String paycompany = "weixin";

    public WxPayResultWrapper(int errCode) {
        this.errCode = errCode;
    }
}
