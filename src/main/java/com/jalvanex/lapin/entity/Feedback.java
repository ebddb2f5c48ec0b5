package com.jalvanex.lapin.entity;

/**
 * Feedback body posted as JSON to the feedback API.
 */
public class Feedback {

    private int productid;
    private int type;
    private String msg;
    private String contact;

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
