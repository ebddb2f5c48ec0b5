/*
 * Plain result holder whose public fields are filled once by its constructor from four arguments.
 */
package com.jalvanex.lapin.holder;

/**
 * Result of a BindMobileRequestEvent: type 1 mobile / 2 e-mail; status (= code) 1 is success;
 * account (= userName) is the bound number or address; an empty message means no answer.
 */
public class BindMobileResultEvent {
    public int type;
    public int status;
    public int code;
    public String message;
    public String account;
    public String userName;

    /**
     * One code fills both status and code, and one account fills both account and userName, so
     * each pair starts equal; the fields are public and can be changed apart later.
     */
    public BindMobileResultEvent(int type, int code, String message, String account) {
        this.type = type;
        this.status = code;
        this.code = code;
        this.message = message;
        this.account = account;
        this.userName = account;
    }
}
