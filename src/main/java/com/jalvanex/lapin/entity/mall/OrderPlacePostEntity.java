/*
 * Collects the inputs for placing an order: a note, discount, address and reward-point values as
 * plain fields, plus the list of cart item ids. It is Serializable, so instances can be written
 * and read with Java serialization.
 */
package com.jalvanex.lapin.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderPlacePostEntity implements Serializable{

    private String OrderNote;
    private int DiscountId;
    private int AddressId;
    private int RewardPointsToUse;
    private List<Integer> ShoppingCartItemIds;

    public String getOrderNote() {
        return OrderNote;
    }

    public void setOrderNote(String OrderNote) {
        this.OrderNote = OrderNote;
    }

    public int getDiscountId() {
        return DiscountId;
    }

    public void setDiscountId(int DiscountId) {
        this.DiscountId = DiscountId;
    }

    public int getAddressId() {
        return AddressId;
    }

    public void setAddressId(int AddressId) {
        this.AddressId = AddressId;
    }

    public int getRewardPointsToUse() {
        return RewardPointsToUse;
    }

    public void setRewardPointsToUse(int RewardPointsToUse) {
        this.RewardPointsToUse = RewardPointsToUse;
    }

    /**
     * Creates an empty ArrayList on the first call and returns the live list, so callers can add
     * ids straight to it; after setShoppingCartItemIds(null), the next call makes a fresh empty
     * one.
     */
    public List<Integer> getShoppingCartItemIds() {
        if (ShoppingCartItemIds == null){
            ShoppingCartItemIds = new ArrayList<>();
        }
        return ShoppingCartItemIds;
    }

    public void setShoppingCartItemIds(List<Integer> ShoppingCartItemIds) {
        this.ShoppingCartItemIds = ShoppingCartItemIds;
    }
}
