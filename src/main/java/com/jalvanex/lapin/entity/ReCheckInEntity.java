/*
 * Result code and server text; any ok other than 1, including the default 0, is a refusal.
 */
package com.jalvanex.lapin.entity;

/**
 * Reply of the re-check-in (exsign) API; ok == 1 means accepted.
 */
public class ReCheckInEntity {

    private int ok;
    private String msg;

    public int getOk() {
        return ok;
    }

    public String getMsg() {
        return msg;
    }
}
