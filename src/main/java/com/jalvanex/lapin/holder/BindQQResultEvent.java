/*
 * Plain holder: the constructor stores resultCode, message and qq unchanged in public fields,
 * which receivers read directly.
 */
package com.jalvanex.lapin.holder;

/**
 * Result of binding a QQ number: resultCode 1 is success; an empty message means no answer.
 */
public class BindQQResultEvent {
    public int resultCode;
    public String message;
    public String qq;

    public BindQQResultEvent(int resultCode, String message, String qq) {
        this.resultCode = resultCode;
        this.message = message;
        this.qq = qq;
    }
}
