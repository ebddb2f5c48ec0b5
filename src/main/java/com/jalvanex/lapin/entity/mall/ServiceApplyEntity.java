/*
 * Holds what a user needs in order to open an after-sale request on one order item: the order id
 * and number, the item, MaxCommentCount, an Id, and the lists of return actions and reasons to
 * choose from. Actions carry a usable flag, and reasons carry a checked flag for selection. Every
 * type reachable from here that is shown implements Serializable, so the whole object can be
 * written out at once.
 */
package com.jalvanex.lapin.entity.mall;

import java.io.Serializable;
import java.util.List;

public class ServiceApplyEntity implements Serializable {

    private int OrderId;
    private String CustomOrderNumber;

    private int MaxCommentCount;
    private int Id;
    private OrderProductItemBean Item;
    private List<AvailableReturnActionsBean> AvailableReturnActions;
    private List<AvailableReturnReasonsBean> AvailableReturnReasons;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public String getCustomOrderNumber() {
        return CustomOrderNumber;
    }

    public void setCustomOrderNumber(String customOrderNumber) {
        CustomOrderNumber = customOrderNumber;
    }

    public int getMaxCommentCount() {
        return MaxCommentCount;
    }

    public void setMaxCommentCount(int maxCommentCount) {
        MaxCommentCount = maxCommentCount;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Read the item with getItem, but store it with setItems. There is no setItem, and setItems
     * takes a single OrderProductItemBean.
     */
    public OrderProductItemBean getItem() {
        return Item;
    }

    public void setItems(OrderProductItemBean item) {
        Item = item;
    }

    /**
     * Both list getters return the stored list, or null if nothing was set.
     */
    public List<AvailableReturnActionsBean> getAvailableReturnActions() {
        return AvailableReturnActions;
    }

    public void setAvailableReturnActions(List<AvailableReturnActionsBean> availableReturnActions) {
        AvailableReturnActions = availableReturnActions;
    }

    public List<AvailableReturnReasonsBean> getAvailableReturnReasons() {
        return AvailableReturnReasons;
    }

    public void setAvailableReturnReasons(List<AvailableReturnReasonsBean> availableReturnReasons) {
        AvailableReturnReasons = availableReturnReasons;
    }


    /**
     * Read-only from app code: no setters, so Name, Id and IsUsable come only from
     * deserialization. This class implements Serializable, as the outer class
     * does.
     */
    public static class AvailableReturnActionsBean implements Serializable {

        private String Name;
        private int Id;
        private boolean IsUsable;

        public String getName() {
            return Name;
        }

        public int getId() {
            return Id;
        }

        public boolean isUsable() {
            return IsUsable;
        }
    }

    /**
     * checked holds UI selection state on the reason, which lets a list mark one or more reasons.
     * This class implements Serializable too.
     */
    public static class AvailableReturnReasonsBean implements Serializable {

        private String Name;
        private int Id;
        /**
         * Every reason starts unchecked. setChecked changes only this reason and never unchecks
         * any other.
         */
        private boolean checked;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }
    }
}
