/*
 * Plain holder: the constructor stores its four arguments unchanged in public fields, which any
 * receiver may read or overwrite; the Context travels with the request.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

/**
 * Request to bind a mobile number (type 1) or an e-mail address (type 2) with its verification
 * code.
 */
public class BindMobileRequestEvent {
    public Context context;
    public int type;
    public String account;
    public String code;

    public BindMobileRequestEvent(Context context, int type, String account, String code) {
        this.context = context;
        this.type = type;
        this.account = account;
        this.code = code;
    }
}
