/*
 * Carries the full state of one order as mutable fields: identifiers, status codes with their
 * text, timestamps, shipping and payment choices, money amounts, reward points and the list of
 * ordered items. Each field is read and written through its own accessor with no cross-field
 * rules, so a status id and its text can disagree without notice. Only
 * getRedeemedRewardPointsAmount and getCustomerNote normalize their values; every other getter
 * returns the stored field as is, null included. Dates and amounts are kept as strings, so any
 * arithmetic or ordering needs parsing by the caller.
 */
package com.jalvanex.lapin.entity.mall;

import android.text.TextUtils;

import java.util.List;

/**
 * Has only the default constructor, so every field starts at its Java default until a setter runs.
 */
public class OrderDetailEntity {

    /**
     * Text order number, kept alongside the numeric Id; the two are separate fields and nothing
     * ties one to the other.
     */
    private String CustomOrderNumber;
    private String CreatedOn;
    /**
     * Status pairs (OrderStatusId/OrderStatus here, and likewise for shipping, payment and cancel
     * request) store a numeric code next to its text; unset ints read 0 and unset strings read
     * null.
     */
    private int OrderStatusId;
    private String OrderStatus;
    private boolean IsReOrderAllowed;
    private boolean IsReturnRequestAllowed;
    private boolean IsShippable;
    private String ShippingStatus;
    private AddressBean ShippingAddress;
    private String ShippingMethod;
    private String PaymentMethod;
    private String PaymentMethodStatus;
    private CustomValuesBean CustomValues;
    private String OrderSubtotal;
    /**
     * Typed Object, unlike the String amounts around it, so a reader must check the runtime type
     * before using it; the same holds for PaymentMethodAdditionalFee.
     */
    private Object OrderSubTotalDiscount;
    private String OrderShipping;
    private Object PaymentMethodAdditionalFee;
    private String OrderTotalDiscount;
    /**
     * A count held as an int, while the matching amount, RedeemedRewardPointsAmount, is a string.
     */
    private int RedeemedRewardPoints;
    private String RedeemedRewardPointsAmount;
    private String OrderTotal;
    private boolean ShowSku;
    private boolean ShowVendorName;
    /**
     * Whole minutes as an int, 0 when never set.
     */
    private int AutoCloseUnpayedMinutes;
    private String CustomerNote;
    private int Id;
    private int ShippingStatusId;
    /**
     * Unbounded wildcard: elements can be read only as Object, and nothing but null can be added
     * through this type.
     */
    private List<?> Shipments;
    /**
     * Line items use OrderProductItemBean, the same element type the order list and the
     * place-order response hold.
     */
    private List<OrderProductItemBean> Items;
    private int PaymentMethodStatusId;
    private String PaymentMethodPictureUrl;
    private String ConfirmTime;
    private String ShippedTime;
    private String PaidDate;
    private int RewardPointEarned;
    /**
     * Has a getter but no setter, as does RewardPointEarned; building an instance through setters
     * leaves both at their defaults, null and 0.
     */
    private String OrderRefundedAmout;
    private int CancelRequestStatusId;
    private String CancelRequestStatus;

    public String getOrderRefundedAmout() {
        return OrderRefundedAmout;
    }

    public int getRewardPointEarned() {
        return RewardPointEarned;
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

    public String getPaidDate() {
        return PaidDate;
    }

    public void setPaidDate(String paidDate) {
        PaidDate = paidDate;
    }

    public String getShippedTime() {
        return ShippedTime;
    }

    public void setShippedTime(String shippedTime) {
        ShippedTime = shippedTime;
    }

    public String getConfirmTime() {
        return ConfirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        ConfirmTime = confirmTime;
    }

    public String getPaymentMethodPictureUrl() {
        return PaymentMethodPictureUrl;
    }

    public void setPaymentMethodPictureUrl(String paymentMethodPictureUrl) {
        PaymentMethodPictureUrl = paymentMethodPictureUrl;
    }

    public int getShippingStatusId() {
        return ShippingStatusId;
    }

    public void setShippingStatusId(int shippingStatusId) {
        ShippingStatusId = shippingStatusId;
    }

    public int getPaymentMethodStatusId() {
        return PaymentMethodStatusId;
    }

    public void setPaymentMethodStatusId(int paymentMethodStatusId) {
        PaymentMethodStatusId = paymentMethodStatusId;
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
     * Getter names repeat the Is prefix of the field (isIsReOrderAllowed), so callers must use
     * these exact names.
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

    public AddressBean getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(AddressBean ShippingAddress) {
        this.ShippingAddress = ShippingAddress;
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

    public CustomValuesBean getCustomValues() {
        return CustomValues;
    }

    public void setCustomValues(CustomValuesBean CustomValues) {
        this.CustomValues = CustomValues;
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

    public Object getPaymentMethodAdditionalFee() {
        return PaymentMethodAdditionalFee;
    }

    public void setPaymentMethodAdditionalFee(Object PaymentMethodAdditionalFee) {
        this.PaymentMethodAdditionalFee = PaymentMethodAdditionalFee;
    }

    public String getOrderTotalDiscount() {
        return OrderTotalDiscount;
    }

    public void setOrderTotalDiscount(String OrderTotalDiscount) {
        this.OrderTotalDiscount = OrderTotalDiscount;
    }

    public int getRedeemedRewardPoints() {
        return RedeemedRewardPoints;
    }

    public void setRedeemedRewardPoints(int RedeemedRewardPoints) {
        this.RedeemedRewardPoints = RedeemedRewardPoints;
    }

    /**
     * Turns null and empty alike into "", so callers can append the result without a null check: a
     * null field returns "", while "12.50" returns "12.50". The setter stores whatever it gets, so
     * the raw field can still be null.
     */
    public String getRedeemedRewardPointsAmount() {
        return TextUtils.isEmpty(RedeemedRewardPointsAmount)?"":RedeemedRewardPointsAmount;
    }

    public void setRedeemedRewardPointsAmount(String RedeemedRewardPointsAmount) {
        this.RedeemedRewardPointsAmount = RedeemedRewardPointsAmount;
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

    /**
     * Same normalization as getRedeemedRewardPointsAmount: null or "" gives "", and a note such as
     * "Leave at door" comes back unchanged.
     */
    public String getCustomerNote() {
        return TextUtils.isEmpty(CustomerNote)?"":CustomerNote;
    }

    public void setCustomerNote(String CustomerNote) {
        this.CustomerNote = CustomerNote;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this entity;
     * null when never set.
     */
    public List<?> getShipments() {
        return Shipments;
    }

    public void setShipments(List<?> Shipments) {
        this.Shipments = Shipments;
    }

    /**
     * Like getShipments, returns the live list or null; unlike the cart id list in
     * OrderPlacePostEntity, nothing creates an empty one on demand.
     */
    public List<OrderProductItemBean> getItems() {
        return Items;
    }

    public void setItems(List<OrderProductItemBean> Items) {
        this.Items = Items;
    }

    /**
     * Declares no members, so an instance holds no data and getCustomValues can only tell whether
     * one is present.
     */
    public static class CustomValuesBean {
    }
}
