/*
 * Collects the feedback form's fields through setters. The sender's name and the device id are
 * filled in when the object is created, not when it is sent.
 */
package com.jalvanex.lapin.entity;

import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.DeviceUtils;

/**
 * Feedback body posted as JSON to the feedback API.
 */
public class Feedback {

    private int productid;
    private int type;
    private String msg;
    private String contact;
    // the sender, named as the feedback list (getfeedback) names its asker
    private String username = UserManager.getInstance().hasUserInfo() ? UserManager.getInstance().getUserInfo2().getUserName() : "";
    /**
     * Read from the application context at construction, so LapinApplication.appContext must
     * already be set when a Feedback is created.
     */
    private String serialnumber = DeviceUtils.getUniqueId(LapinApplication.appContext);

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
