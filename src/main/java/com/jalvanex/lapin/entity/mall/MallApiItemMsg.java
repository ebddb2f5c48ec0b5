/*
 * Wraps a single-object response: a success flag, a typed Content payload, and a raw list of
 * messages that getMsg joins into one string.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

public class MallApiItemMsg<T> {

    private boolean Success;
    private T Content;
    private List Msgs;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public T getContent() {
        return Content;
    }

    public void setContent(T Content) {
        this.Content = Content;
    }

    /**
     * Joins each message's string form with a full-width comma, so ["a", "b"] gives "a，b"; a null
     * or empty list gives "".
     */
    public String getMsg() {
        String msg = "";
        if (Msgs == null || Msgs.isEmpty()) {
            return msg;
        }
        for (int i = 0; i < Msgs.size(); i++) {
            msg += Msgs.get(i) + "，";
        }

        // drop the trailing separator
        msg = msg.substring(0, msg.length() - 1);
        return msg;
    }
}
