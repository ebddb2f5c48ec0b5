/*
 * Wraps a list of order summaries: the outer class holds only the Orders list, and each OrdersBean
 * element keeps one order's number, status codes and texts, shipping and payment choices, totals,
 * auto-close minutes and items. Data goes in through setters and out through getters with no
 * checks or derived values, so each getter returns what was last stored or the Java default. The
 * two cancel-request fields can only be read here, since the class declares no setters for them.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

public class OrderEntity {

    /**
     * Null until setOrders runs; getOrders hands back that same list, so callers must handle null,
     * and any edits they make land in this entity.
     */
    private List<OrdersBean> Orders;

    public List<OrdersBean> getOrders() {
        return Orders;
    }

    public void setOrders(List<OrdersBean> Orders) {
        this.Orders = Orders;
    }

    /**
     * Static nested class, so instances exist without an enclosing OrderEntity and can be passed
     * around alone.
     */
    public static class OrdersBean {

        /**
         * Getter-only pair: with no setters, these keep 0 and null unless the fields are written
         * other than through this class's methods.
         */
        private int CancelRequestStatusId;
        private String CancelRequestStatus;
        /**
         * Order number as text, separate from the numeric Id further down.
         */
        private String CustomOrderNumber;
        private String CreatedOn;
        private int OrderStatusId;
        private String OrderStatus;
        private boolean IsReOrderAllowed;
        private boolean IsReturnRequestAllowed;
        private boolean IsShippable;
        private String ShippingStatus;
        private String ShippingMethod;
        private String PaymentMethod;
        private String PaymentMethodStatus;
        /**
         * A flag only this summary carries; OrderDetailEntity has no field of this name.
         */
        private boolean CanRePostProcessPayment;
        /**
         * Totals are strings, so comparing or adding them needs parsing first; OrderTotal follows
         * the same rule.
         */
        private String OrderTotalDiscount;
        private String OrderTotal;
        /**
         * Reads 0 both when set to 0 and when never set, so the two cases cannot be told apart.
         */
        private int AutoCloseUnpayedMinutes;
        private int Id;
        private int PaymentMethodStatusId;
        /**
         * Same element type as the Items list of OrderDetailEntity; null when never set.
         */
        private List<OrderProductItemBean> Items;

        public int getCancelRequestStatusId() {
            return CancelRequestStatusId;
        }

        public String getCancelRequestStatus() {
            return CancelRequestStatus;
        }

        public String getCustomOrderNumber() {
            return CustomOrderNumber;
        }

        public void setCustomOrderNumber(String CustomOrderNumber) {
            this.CustomOrderNumber = CustomOrderNumber;
        }

        public String getCreatedOn() {
            return CreatedOn;
        }

        public void setCreatedOn(String CreatedOn) {
            this.CreatedOn = CreatedOn;
        }

        public int getOrderStatusId() {
            return OrderStatusId;
        }

        public void setOrderStatusId(int OrderStatusId) {
            this.OrderStatusId = OrderStatusId;
        }

        public String getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(String OrderStatus) {
            this.OrderStatus = OrderStatus;
        }

        /**
         * The getter keeps the doubled Is of the field name; all three boolean flags read false
         * until set.
         */
        public boolean isIsReOrderAllowed() {
            return IsReOrderAllowed;
        }

        public void setIsReOrderAllowed(boolean IsReOrderAllowed) {
            this.IsReOrderAllowed = IsReOrderAllowed;
        }

        public boolean isIsReturnRequestAllowed() {
            return IsReturnRequestAllowed;
        }

        public void setIsReturnRequestAllowed(boolean IsReturnRequestAllowed) {
            this.IsReturnRequestAllowed = IsReturnRequestAllowed;
        }

        public boolean isIsShippable() {
            return IsShippable;
        }

        public void setIsShippable(boolean IsShippable) {
            this.IsShippable = IsShippable;
        }

        public String getShippingStatus() {
            return ShippingStatus;
        }

        public void setShippingStatus(String ShippingStatus) {
            this.ShippingStatus = ShippingStatus;
        }

        public String getShippingMethod() {
            return ShippingMethod;
        }

        public void setShippingMethod(String ShippingMethod) {
            this.ShippingMethod = ShippingMethod;
        }

        public String getPaymentMethod() {
            return PaymentMethod;
        }

        public void setPaymentMethod(String PaymentMethod) {
            this.PaymentMethod = PaymentMethod;
        }

        public String getPaymentMethodStatus() {
            return PaymentMethodStatus;
        }

        public void setPaymentMethodStatus(String PaymentMethodStatus) {
            this.PaymentMethodStatus = PaymentMethodStatus;
        }

        public boolean isCanRePostProcessPayment() {
            return CanRePostProcessPayment;
        }

        public void setCanRePostProcessPayment(boolean CanRePostProcessPayment) {
            this.CanRePostProcessPayment = CanRePostProcessPayment;
        }

        public String getOrderTotalDiscount() {
            return OrderTotalDiscount;
        }

        public void setOrderTotalDiscount(String OrderTotalDiscount) {
            this.OrderTotalDiscount = OrderTotalDiscount;
        }

        public String getOrderTotal() {
            return OrderTotal;
        }

        public void setOrderTotal(String OrderTotal) {
            this.OrderTotal = OrderTotal;
        }

        public int getAutoCloseUnpayedMinutes() {
            return AutoCloseUnpayedMinutes;
        }

        public void setAutoCloseUnpayedMinutes(int AutoCloseUnpayedMinutes) {
            this.AutoCloseUnpayedMinutes = AutoCloseUnpayedMinutes;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        /**
         * Returns the stored list, not a copy, or null if setItems never ran.
         */
        public List<OrderProductItemBean> getItems() {
            return Items;
        }

        public void setItems(List<OrderProductItemBean> Items) {
            this.Items = Items;
        }

    }
}
