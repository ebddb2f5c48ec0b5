/*
 * Describes one return request: its number, its status as an id and as text, the order item it
 * concerns, the quantity, the reason, the action, customer comments, staff notes, picture URLs,
 * created and updated times as strings, and its own Id. It is not Serializable, even though the
 * OrderProductItemBean it embeds is.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

public class ReturnDetailEntity {

    private String CustomNumber;

    private String ReturnRequestStatus;
    /**
     * The status id and the status text are independent fields, and no setter updates the other.
     */
    private int ReturnRequestStatusId;

    /**
     * A full OrderProductItemBean, so the return detail carries the item's name, picture, prices
     * and shipment list along with it.
     */
    private OrderProductItemBean OrderItem;

    /**
     * The quantity of this return, kept apart from OrderItem.getQuantity(). Nothing here checks
     * one against the other; for example, the item may say 3 while this says 1.
     */
    private int Quantity;
    private String ReturnReason;
    private String ReturnAction;
    private String Comments;
    private String StaffNotes;
    private List<String> PictureUrls;
    private String CreatedOn;
    private String UpdateOn;

    private int Id;

    public String getCustomNumber() {
        return CustomNumber;
    }

    public void setCustomNumber(String customNumber) {
        CustomNumber = customNumber;
    }

    public String getReturnRequestStatus() {
        return ReturnRequestStatus;
    }

    public void setReturnRequestStatus(String returnRequestStatus) {
        ReturnRequestStatus = returnRequestStatus;
    }

    public int getReturnRequestStatusId() {
        return ReturnRequestStatusId;
    }

    public void setReturnRequestStatusId(int returnRequestStatusId) {
        ReturnRequestStatusId = returnRequestStatusId;
    }

    public OrderProductItemBean getOrderItem() {
        return OrderItem;
    }

    public void setOrderItem(OrderProductItemBean orderItem) {
        OrderItem = orderItem;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public String getReturnReason() {
        return ReturnReason;
    }

    public void setReturnReason(String returnReason) {
        ReturnReason = returnReason;
    }

    public String getReturnAction() {
        return ReturnAction;
    }

    public void setReturnAction(String returnAction) {
        ReturnAction = returnAction;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getStaffNotes() {
        return StaffNotes;
    }

    public void setStaffNotes(String staffNotes) {
        StaffNotes = staffNotes;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getUpdateOn() {
        return UpdateOn;
    }

    public void setUpdateOn(String updateOn) {
        UpdateOn = updateOn;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Returns the stored list, or null if none was set. This differs from
     * ProductAttributesBean.getAttributeValue, which creates an empty list, so callers must check
     * for null.
     */
    public List<String> getPictureUrls() {
        return PictureUrls;
    }

    public void setPictureUrls(List<String> pictureUrls) {
        PictureUrls = pictureUrls;
    }
}
