/*
 * Holds a cart's price summary as plain get/set pairs with no logic between them: subtotal,
 * shipping, order total and their discounts, reward points redeemed and to be earned, and gift
 * cards. Money totals are kept as Strings, so they are text to show rather than numbers to compute
 * with. Several discount and fee fields are untyped Objects whose shape the class does not fix. No
 * getter substitutes a default, so any field never set reads as null, false or 0.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

public class CartPriceEntity {

    private String SubTotal;
    /**
     * Typed as Object, so a caller must check for null and the runtime type before using it; the
     * same holds for SelectedShippingMethod, PaymentMethodAdditionalFee, OrderTotalDiscount and
     * RedeemedRewardPointsAmount.
     */
    private Object SubTotalDiscount;
    private String Shipping;
    private boolean RequiresShipping;
    private Object SelectedShippingMethod;
    private boolean HideShippingTotal;
    private Object PaymentMethodAdditionalFee;
    private Object OrderTotalDiscount;
    /**
     * Reward point counts are ints and read as 0 when never set, while the amount fields next to
     * them read as null.
     */
    private int RedeemedRewardPoints;
    private Object RedeemedRewardPointsAmount;
    private int WillEarnRewardPoints;
    private String OrderTotal;
    /**
     * Wildcard element type: items can be read only as Object, and nothing but null can be added
     * through this reference.
     */
    private List<?> GiftCards;

    public String getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(String SubTotal) {
        this.SubTotal = SubTotal;
    }

    public Object getSubTotalDiscount() {
        return SubTotalDiscount;
    }

    public void setSubTotalDiscount(Object SubTotalDiscount) {
        this.SubTotalDiscount = SubTotalDiscount;
    }

    public String getShipping() {
        return Shipping;
    }

    public void setShipping(String Shipping) {
        this.Shipping = Shipping;
    }

    public boolean isRequiresShipping() {
        return RequiresShipping;
    }

    public void setRequiresShipping(boolean RequiresShipping) {
        this.RequiresShipping = RequiresShipping;
    }

    public Object getSelectedShippingMethod() {
        return SelectedShippingMethod;
    }

    public void setSelectedShippingMethod(Object SelectedShippingMethod) {
        this.SelectedShippingMethod = SelectedShippingMethod;
    }

    public boolean isHideShippingTotal() {
        return HideShippingTotal;
    }

    public void setHideShippingTotal(boolean HideShippingTotal) {
        this.HideShippingTotal = HideShippingTotal;
    }

    public Object getPaymentMethodAdditionalFee() {
        return PaymentMethodAdditionalFee;
    }

    public void setPaymentMethodAdditionalFee(Object PaymentMethodAdditionalFee) {
        this.PaymentMethodAdditionalFee = PaymentMethodAdditionalFee;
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

    public Object getRedeemedRewardPointsAmount() {
        return RedeemedRewardPointsAmount;
    }

    public void setRedeemedRewardPointsAmount(Object RedeemedRewardPointsAmount) {
        this.RedeemedRewardPointsAmount = RedeemedRewardPointsAmount;
    }

    public int getWillEarnRewardPoints() {
        return WillEarnRewardPoints;
    }

    public void setWillEarnRewardPoints(int WillEarnRewardPoints) {
        this.WillEarnRewardPoints = WillEarnRewardPoints;
    }

    public String getOrderTotal() {
        return OrderTotal;
    }

    public void setOrderTotal(String OrderTotal) {
        this.OrderTotal = OrderTotal;
    }

    public List<?> getGiftCards() {
        return GiftCards;
    }

    public void setGiftCards(List<?> GiftCards) {
        this.GiftCards = GiftCards;
    }
}
