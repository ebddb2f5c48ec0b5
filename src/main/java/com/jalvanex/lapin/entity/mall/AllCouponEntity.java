/*
 * Read-only coupon reply.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

/**
 * Reply of the coupon list API: the counts per state and the coupons of the asked state.
 */
public class AllCouponEntity {

    private int ValidDiscountCount;
    private int UsedDiscountCount;
    private int InvalidDiscountCount;
    /**
     * Holds only the asked state's coupons, while the three counts come as sent and are never
     * derived from it, so Discounts.size() can differ from ValidDiscountCount.
     */
    private List<DiscountBean> Discounts;

    public int getValidDiscountCount() {
        return ValidDiscountCount;
    }

    public int getUsedDiscountCount() {
        return UsedDiscountCount;
    }

    public int getInvalidDiscountCount() {
        return InvalidDiscountCount;
    }

    public List<DiscountBean> getDiscounts() {
        return Discounts;
    }
}
