/*
 * Same shape as the single-item wrapper, but the content is a List of T. The class has no setters,
 * so its fields can be filled only by direct field access.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

public class MallApiListMsg<T> {

    private boolean Success;
    private List<T> Content;
    private List Msgs;

    public boolean isSuccess() {
        return Success;
    }


    public List<T> getContent() {
        return Content;
    }

    /**
     * A single message ["x"] gives "x", since the one trailing separator is trimmed.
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
