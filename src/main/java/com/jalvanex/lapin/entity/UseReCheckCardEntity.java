/*
 * Result code and server text for using a card; any ok other than 1, the default 0 included, means
 * refused.
 */
package com.jalvanex.lapin.entity;

/**
 * Reply of the use-re-check-in-card API; ok == 1 means accepted.
 */
public class UseReCheckCardEntity {

    private int ok;
    private String msg;

    public int getOk() {
        return ok;
    }

    public String getMsg() {
        return msg;
    }
}
