/*
 * Carries a cart update request: the cart item ids to remove, plus new quantities, each pairing a
 * cart item id with a count. Both list getters create an empty ArrayList on first access, so
 * callers can add to them without a null check.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.ArrayList;
import java.util.List;

public class CartUpdatePostEntity {

    private List<Integer> IdsToRemove;
    private List<ShoppingCartItemQuantitiesBean> ShoppingCartItemQuantities;

    public static class ShoppingCartItemQuantitiesBean {


        private int ShoppingCartItemId;
        private int Quantity;

        public int getShoppingCartItemId() {
            return ShoppingCartItemId;
        }

        public void setShoppingCartItemId(int ShoppingCartItemId) {
            this.ShoppingCartItemId = ShoppingCartItemId;
        }

        public int getQuantity() {
            return Quantity;
        }

        public void setQuantity(int Quantity) {
            this.Quantity = Quantity;
        }
    }

    public List<Integer> getIdsToRemove() {
        // After setIdsToRemove(null), the next call stores and returns a fresh empty list, so this
        // getter never returns null; the quantities getter below works the same way.
        if (IdsToRemove == null)IdsToRemove = new ArrayList<>();
        return IdsToRemove;
    }

    public void setIdsToRemove(List<Integer> IdsToRemove) {
        this.IdsToRemove = IdsToRemove;
    }

    public List<ShoppingCartItemQuantitiesBean> getShoppingCartItemQuantities() {
        if (ShoppingCartItemQuantities == null)ShoppingCartItemQuantities = new ArrayList<>();
        return ShoppingCartItemQuantities;
    }

    public void setShoppingCartItemQuantities(List<ShoppingCartItemQuantitiesBean> ShoppingCartItemQuantities) {
        this.ShoppingCartItemQuantities = ShoppingCartItemQuantities;
    }
}
