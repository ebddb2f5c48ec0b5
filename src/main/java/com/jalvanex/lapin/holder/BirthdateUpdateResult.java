/*
 * Plain holder whose constructor copies code, message and value into public fields; it has the
 * same shape as ModifySexResultEvent.
 */
package com.jalvanex.lapin.holder;

/**
 * Result of a profile edit: code 1 is success, value is the new value; an empty message means no
 * answer.
 */
public class BirthdateUpdateResult {
    public int code;
    public String message;
    public String value;

    public BirthdateUpdateResult(int code, String message, String value) {
        this.code = code;
        this.message = message;
        this.value = value;
    }
}
