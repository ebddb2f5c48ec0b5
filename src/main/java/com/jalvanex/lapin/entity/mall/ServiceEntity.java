/*
 * Holds one after-sale record: the order number and id, a Type code, a return-request status and
 * an order-cancel status (each as id and text), a custom number, its own Id and the order items
 * involved. Type and OrderId have only getters, so only direct field writes can set them. Which of
 * the two status pairs applies is not decided here, since Type's values are not read in this
 * class.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

public class ServiceEntity {

    private String CustomOrderNumber;
    private int OrderId;

    /**
     * No meaning is given to the Type values in this class.
     */
    private int Type;



    /**
     * The return-request pair and the order-cancel pair below are separate fields, and each
     * id/text pair must be kept in step by whoever sets it.
     */
    private int ReturnRequestStatusId;
    private String ReturnRequestStatus;

    private int OrderCancelRequestStatusId;
    private String OrderCancelRequestStatus;

    private String CustomNumber;
    private int Id;
    private List<OrderProductItemBean> Items;


    public int getType() {
        return Type;
    }

    public int getOrderId() {
        return OrderId;
    }

    public String getCustomOrderNumber() {
        return CustomOrderNumber;
    }

    public void setCustomOrderNumber(String customOrderNumber) {
        CustomOrderNumber = customOrderNumber;
    }

    public int getOrderCancelRequestStatusId() {
        return OrderCancelRequestStatusId;
    }

    public void setOrderCancelRequestStatusId(int orderCancelRequestStatusId) {
        OrderCancelRequestStatusId = orderCancelRequestStatusId;
    }

    public String getOrderCancelRequestStatus() {
        return OrderCancelRequestStatus;
    }

    public void setOrderCancelRequestStatus(String orderCancelRequestStatus) {
        OrderCancelRequestStatus = orderCancelRequestStatus;
    }

    public String getCustomNumber() {
        return CustomNumber;
    }

    public void setCustomNumber(String customNumber) {
        CustomNumber = customNumber;
    }

    public int getReturnRequestStatusId() {
        return ReturnRequestStatusId;
    }

    public void setReturnRequestStatusId(int returnRequestStatusId) {
        ReturnRequestStatusId = returnRequestStatusId;
    }

    public String getReturnRequestStatus() {
        return ReturnRequestStatus;
    }

    public void setReturnRequestStatus(String returnRequestStatus) {
        ReturnRequestStatus = returnRequestStatus;
    }


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Returns the stored list, or null if setItems was never called.
     */
    public List<OrderProductItemBean> getItems() {
        return Items;
    }

    public void setItems(List<OrderProductItemBean> items) {
        Items = items;
    }


}
