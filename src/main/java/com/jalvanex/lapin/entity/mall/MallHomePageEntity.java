/*
 * Groups one home-screen payload: a promotion banner, a list of slides and the cart item count,
 * all filled from outside and read through getters.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

public class MallHomePageEntity {
    private MallBannerEntity Promotion;
    private List<MallSlideEntity> Slides;
    private int ShoppingCartItemCount;

    public MallBannerEntity getPromotion() {
        return Promotion;
    }

    public void setPromotion(MallBannerEntity promotion) {
        Promotion = promotion;
    }

    public List<MallSlideEntity> getSlides() {
        return Slides;
    }

    public void setSlides(List<MallSlideEntity> slides) {
        Slides = slides;
    }

    /**
     * The count has no setter, so it keeps its default of 0 unless filled reflectively, and an
     * unfilled count reads the same as an empty cart.
     */
    public int getShoppingCartItemCount() {
        return ShoppingCartItemCount;
    }
}
