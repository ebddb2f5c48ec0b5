/*
 * Holds the result of placing an order: the created order's details in OrderDetailsBean, an
 * auto-close time in minutes, and a list of payment methods as PaymentMethodsBean. The outer class
 * and both nested classes implement Serializable, so the whole tree can be written with Java
 * serialization as long as every object it reaches is serializable too. OrderDetailsBean mirrors
 * most of OrderDetailEntity but is its own type, so values must be copied field by field to move
 * between them. Each getter returns its stored field unchanged, nulls included.
 */
package com.jalvanex.lapin.entity.mall;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes each non-null AddressBean, OrderProductItemBean and
 * Object-typed value it reaches; java.io throws NotSerializableException if any of them is not
 * serializable at that moment.
 */
public class OrderPlaceResEntity implements Serializable{

    private OrderDetailsBean OrderDetails;
    /**
     * A second copy of the auto-close minutes lives in OrderDetailsBean; nothing keeps the two
     * equal.
     */
    private int AutoCloseUnpayedMinutes;
    /**
     * Null until set; the list is returned as stored, so toggling checked on its elements changes
     * this entity's data.
     */
    private List<PaymentMethodsBean> PaymentMethods;

    public OrderDetailsBean getOrderDetails() {
        return OrderDetails;
    }

    public void setOrderDetails(OrderDetailsBean OrderDetails) {
        this.OrderDetails = OrderDetails;
    }

    public int getAutoCloseUnpayedMinutes() {
        return AutoCloseUnpayedMinutes;
    }

    public void setAutoCloseUnpayedMinutes(int AutoCloseUnpayedMinutes) {
        this.AutoCloseUnpayedMinutes = AutoCloseUnpayedMinutes;
    }

    public List<PaymentMethodsBean> getPaymentMethods() {
        return PaymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethodsBean> PaymentMethods) {
        this.PaymentMethods = PaymentMethods;
    }

    /**
     * Static nested and Serializable, so it can be stored or passed apart from the enclosing
     * result object.
     */
    public static class OrderDetailsBean implements Serializable{

        /**
         * Text order number, independent of the int Id below.
         */
        private String CustomOrderNumber;
        /**
         * Dates and times (CreatedOn, PaidDate, ShippedTime, ConfirmTime) are kept as strings, so
         * ordering them needs parsing.
         */
        private String CreatedOn;
        private String PaidDate;
        private String ShippedTime;
        private String ConfirmTime;
        /**
         * Numeric codes and their text for order, shipping, cancel request and payment status are
         * separate fields, with no check that they match.
         */
        private int OrderStatusId;
        private String OrderStatus;
        private boolean IsReturnRequestAllowed;
        private boolean IsShippable;
        private int ShippingStatusId;
        private String ShippingStatus;
        private int CancelRequestStatusId;
        private String CancelRequestStatus;
        /**
         * Held by reference: the setter stores the given AddressBean itself, so later changes to
         * that object show here.
         */
        private AddressBean ShippingAddress;
        private String ShippingMethod;
        private String PaymentMethod;
        private String PaymentMethodPictureUrl;
        private String PaymentMethodStatus;
        private int PaymentMethodStatusId;
        private String OrderSubtotal;
        /**
         * Both discount fields are typed Object, so their runtime type must be checked before use;
         * OrderTotalDiscount here differs from OrderDetailEntity, where it is a String.
         */
        private Object OrderSubTotalDiscount;
        private String OrderShipping;
        private Object OrderTotalDiscount;
        /**
         * Reward points redeemed and earned are int counts, 0 when unset; unlike
         * OrderDetailEntity, RewardPointEarned has a setter here.
         */
        private int RedeemedRewardPoints;
        private int RewardPointEarned;
        /**
         * Money values such as OrderSubtotal, OrderShipping and OrderTotal are strings, so any sum
         * or comparison needs parsing first.
         */
        private String OrderTotal;
        private boolean ShowSku;
        private boolean ShowVendorName;
        private int AutoCloseUnpayedMinutes;
        /**
         * Returned as stored, possibly null; the getCustomerNote of OrderDetailEntity maps null to
         * "", but this one does not.
         */
        private String CustomerNote;
        private int Id;
        /**
         * Line items as OrderProductItemBean, the element type shared with OrderEntity and
         * OrderDetailEntity; null when never set.
         */
        private List<OrderProductItemBean> Items;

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

        public String getPaidDate() {
            return PaidDate;
        }

        public void setPaidDate(String PaidDate) {
            this.PaidDate = PaidDate;
        }

        public String getShippedTime() {
            return ShippedTime;
        }

        public void setShippedTime(String ShippedTime) {
            this.ShippedTime = ShippedTime;
        }

        public String getConfirmTime() {
            return ConfirmTime;
        }

        public void setConfirmTime(String ConfirmTime) {
            this.ConfirmTime = ConfirmTime;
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
         * Unlike OrderDetailEntity and OrderEntity, this class has no IsReOrderAllowed flag; the
         * doubled Is in the getter name follows the field.
         */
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

        public int getShippingStatusId() {
            return ShippingStatusId;
        }

        public void setShippingStatusId(int ShippingStatusId) {
            this.ShippingStatusId = ShippingStatusId;
        }

        public String getShippingStatus() {
            return ShippingStatus;
        }

        public void setShippingStatus(String ShippingStatus) {
            this.ShippingStatus = ShippingStatus;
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

        public AddressBean getShippingAddress() {
            return ShippingAddress;
        }

        public void setShippingAddress(AddressBean shippingAddress) {
            ShippingAddress = shippingAddress;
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

        public String getPaymentMethodPictureUrl() {
            return PaymentMethodPictureUrl;
        }

        public void setPaymentMethodPictureUrl(String PaymentMethodPictureUrl) {
            this.PaymentMethodPictureUrl = PaymentMethodPictureUrl;
        }

        public int getPaymentMethodStatusId() {
            return PaymentMethodStatusId;
        }

        public void setPaymentMethodStatusId(int PaymentMethodStatusId) {
            this.PaymentMethodStatusId = PaymentMethodStatusId;
        }

        public String getPaymentMethodStatus() {
            return PaymentMethodStatus;
        }

        public void setPaymentMethodStatus(String PaymentMethodStatus) {
            this.PaymentMethodStatus = PaymentMethodStatus;
        }

        public String getOrderSubtotal() {
            return OrderSubtotal;
        }

        public void setOrderSubtotal(String OrderSubtotal) {
            this.OrderSubtotal = OrderSubtotal;
        }

        public Object getOrderSubTotalDiscount() {
            return OrderSubTotalDiscount;
        }

        public void setOrderSubTotalDiscount(Object OrderSubTotalDiscount) {
            this.OrderSubTotalDiscount = OrderSubTotalDiscount;
        }

        public String getOrderShipping() {
            return OrderShipping;
        }

        public void setOrderShipping(String OrderShipping) {
            this.OrderShipping = OrderShipping;
        }

        public Object getOrderTotalDiscount() {
            return OrderTotalDiscount;
        }

        public void setOrderTotalDiscount(Object OrderTotalDiscount) {
            this.OrderTotalDiscount = OrderTotalDiscount;
        }

        public int getRedeemedRewardPoints() {
            return RedeemedRewardPoints;
        }

        public void setRedeemedRewardPoints(int RedeemedRewardPoints) {
            this.RedeemedRewardPoints = RedeemedRewardPoints;
        }

        public int getRewardPointEarned() {
            return RewardPointEarned;
        }

        public void setRewardPointEarned(int RewardPointEarned) {
            this.RewardPointEarned = RewardPointEarned;
        }

        public String getOrderTotal() {
            return OrderTotal;
        }

        public void setOrderTotal(String OrderTotal) {
            this.OrderTotal = OrderTotal;
        }

        public boolean isShowSku() {
            return ShowSku;
        }

        public void setShowSku(boolean ShowSku) {
            this.ShowSku = ShowSku;
        }

        public boolean isShowVendorName() {
            return ShowVendorName;
        }

        public void setShowVendorName(boolean ShowVendorName) {
            this.ShowVendorName = ShowVendorName;
        }

        public int getAutoCloseUnpayedMinutes() {
            return AutoCloseUnpayedMinutes;
        }

        public void setAutoCloseUnpayedMinutes(int AutoCloseUnpayedMinutes) {
            this.AutoCloseUnpayedMinutes = AutoCloseUnpayedMinutes;
        }

        public String getCustomerNote() {
            return CustomerNote;
        }

        public void setCustomerNote(String CustomerNote) {
            this.CustomerNote = CustomerNote;
        }

        /**
         * Int id, 0 when never set, kept apart from CustomOrderNumber.
         */
        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public List<OrderProductItemBean> getItems() {
            return Items;
        }

        public void setItems(List<OrderProductItemBean> Items) {
            this.Items = Items;
        }

    }

    /**
     * One payment option: its icon, system name and friendly name, plus a checked flag that is the
     * only field here named in lower case; all four start at null or false.
     */
    public static class PaymentMethodsBean implements Serializable{
        /**
         * Defaults to false; setChecked changes only this element, so keeping at most one option
         * checked across the list is left to the caller.
         */
        private boolean checked;
        private String Icon;
        private String SystemName;
        private String FriendlyName;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        /**
         * SystemName and FriendlyName are separate strings; nothing derives one from the other.
         */
        public String getSystemName() {
            return SystemName;
        }

        public void setSystemName(String SystemName) {
            this.SystemName = SystemName;
        }

        public String getFriendlyName() {
            return FriendlyName;
        }

        public void setFriendlyName(String FriendlyName) {
            this.FriendlyName = FriendlyName;
        }
    }
}
