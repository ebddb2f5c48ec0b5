/*
 * Mutable holder filled through setters rather than parsed, joining a product id, its comment
 * count and its vote entity.
 */
package com.jalvanex.lapin.entity;

/**
 * What the detail page bottom bar shows: comment count and the spicy/favourite state of one product.
 */
public class LapinInfoBottomBarEntity {

    private int productId;
    private int commentCount;
    /**
     * Null until setLaduCollectEntity runs, so the bar must cope with a missing vote state; the
     * setter keeps the passed object itself.
     */
    private LaduCollectEntity laduCollectEntity;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public LaduCollectEntity getLaduCollectEntity() {
        return laduCollectEntity;
    }

    public void setLaduCollectEntity(LaduCollectEntity laduCollectEntity) {
        this.laduCollectEntity = laduCollectEntity;
    }
}
