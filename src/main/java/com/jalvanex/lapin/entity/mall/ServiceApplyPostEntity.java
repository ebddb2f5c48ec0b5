/*
 * Gathers the fields of a return application: the order id, one ItemBean naming the order item and
 * quantity, the chosen action and reason ids, comment text and a list of picture ids. It is a
 * plain holder with getters and setters and is not Serializable.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

public class ServiceApplyPostEntity {

    /**
     * Int ids that are never set stay 0.
     */
    private int OrderId;
    private ItemBean Item;
    private int ReturnRequestActionId;
    private int ReturnRequestReasonId;
    private String Comments;
    /**
     * Keeps the caller's list reference, and it may be null.
     */
    private List<Integer> PictureIds;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public ItemBean getItem() {
        return Item;
    }

    public void setItem(ItemBean item) {
        Item = item;
    }

    public int getReturnRequestActionId() {
        return ReturnRequestActionId;
    }

    public void setReturnRequestActionId(int returnRequestActionId) {
        ReturnRequestActionId = returnRequestActionId;
    }

    public int getReturnRequestReasonId() {
        return ReturnRequestReasonId;
    }

    public void setReturnRequestReasonId(int returnRequestReasonId) {
        ReturnRequestReasonId = returnRequestReasonId;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public List<Integer> getPictureIds() {
        return PictureIds;
    }

    public void setPictureIds(List<Integer> pictureIds) {
        PictureIds = pictureIds;
    }

    /**
     * ItemBean has only a two-argument constructor, so it must be built with both values at once,
     * for example new ItemBean(15, 2) for order item 15 with quantity 2.
     */
    public static class ItemBean {

        private int OrderItemId;
        private int Quantity;

        public ItemBean(int orderItemId, int quantity) {
            OrderItemId = orderItemId;
            Quantity = quantity;
        }

        public int getOrderItemId() {
            return OrderItemId;
        }

        public void setOrderItemId(int orderItemId) {
            OrderItemId = orderItemId;
        }

        public int getQuantity() {
            return Quantity;
        }

        public void setQuantity(int quantity) {
            Quantity = quantity;
        }
    }
}
