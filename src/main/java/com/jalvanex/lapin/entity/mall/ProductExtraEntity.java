/*
 * Holds extra data for the product with this Id: whether it is a favourite and a list of
 * DiscountBean entries. Unlike the item beans it is not Serializable, and getDiscounts returns the
 * stored list, which is null until it is set.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

public class ProductExtraEntity {
    private boolean IsFavorite;
    private int Id;

    private List<DiscountBean> Discounts;

    public boolean isIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        IsFavorite = isFavorite;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public List<DiscountBean> getDiscounts() {
        return Discounts;
    }

    public void setDiscounts(List<DiscountBean> discounts) {
        Discounts = discounts;
    }

}
