/*
 * Holds one cancel request as plain fields: the customer's and the staff's comments, the add and
 * deal times as strings, and the request status as both a numeric id and text. Times are never
 * parsed here, so their format is whatever the caller stores.
 */
package com.jalvanex.lapin.entity.mall;

public class RefundDealEntity {

    private String CustomerComment;
    private String StaffComment;
    private String AddTime;
    private String DealTime;
    /**
     * CancelRequestStatusId and CancelRequestStatus are set separately, and nothing here keeps
     * them in step. Code that changes one should change the other with it.
     */
    private int CancelRequestStatusId;
    private String CancelRequestStatus;

    public String getCustomerComment() {
        return CustomerComment;
    }

    public void setCustomerComment(String customerComment) {
        CustomerComment = customerComment;
    }

    public String getStaffComment() {
        return StaffComment;
    }

    public void setStaffComment(String staffComment) {
        StaffComment = staffComment;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getDealTime() {
        return DealTime;
    }

    public void setDealTime(String dealTime) {
        DealTime = dealTime;
    }

    public int getCancelRequestStatusId() {
        return CancelRequestStatusId;
    }

    public void setCancelRequestStatusId(int cancelRequestStatusId) {
        CancelRequestStatusId = cancelRequestStatusId;
    }

    public String getCancelRequestStatus() {
        return CancelRequestStatus;
    }

    public void setCancelRequestStatus(String cancelRequestStatus) {
        CancelRequestStatus = cancelRequestStatus;
    }
}
