/*
 * Collects the choices sent at checkout: address, discount, reward points, a gift-card code to
 * apply, a gift card to remove and the cart item ids. Int fields read 0 when unset.
 */
package com.jalvanex.lapin.entity;

import java.util.ArrayList;
import java.util.List;

public class CheckoutPostEntity {

    private int AddressId;//地址id
    private int DiscountId;
    private int RewardPointsToUse;
    private String ToApplyGiftCardCouponCode;//礼品代码
    private int ToRemoveGiftCardId;
    private List<Integer> ShoppingCartItemIds;

    /**
     * There is a setter but no getter, so the address id can be read only inside this class or by
     * reflection.
     */
    public void setAddressId(int addressId) {
        AddressId = addressId;
    }

    public int getDiscountId() {
        return DiscountId;
    }

    public void setDiscountId(int discountId) {
        DiscountId = discountId;
    }

    public int getRewardPointsToUse() {
        return RewardPointsToUse;
    }

    public void setRewardPointsToUse(int rewardPointsToUse) {
        RewardPointsToUse = rewardPointsToUse;
    }

    public String getToApplyGiftCardCouponCode() {
        return ToApplyGiftCardCouponCode;
    }

    public void setToApplyGiftCardCouponCode(String toApplyGiftCardCouponCode) {
        ToApplyGiftCardCouponCode = toApplyGiftCardCouponCode;
    }

    public int getToRemoveGiftCardId() {
        return ToRemoveGiftCardId;
    }

    public void setToRemoveGiftCardId(int toRemoveGiftCardId) {
        ToRemoveGiftCardId = toRemoveGiftCardId;
    }

    /**
     * Creates and stores an empty list on first access. Ids added to the returned list are kept.
     * After setShoppingCartItemIds(null), the next call creates a new empty list.
     */
    public List<Integer> getShoppingCartItemIds() {
        if (ShoppingCartItemIds == null) {
            ShoppingCartItemIds = new ArrayList<>();
        }
        return ShoppingCartItemIds;
    }

    public void setShoppingCartItemIds(List<Integer> shoppingCartItemIds) {
        ShoppingCartItemIds = shoppingCartItemIds;
    }
}
