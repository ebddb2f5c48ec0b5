/*
 * Total and Favorite counts after a favourite vote; both stay 0 unless set.
 */
package com.jalvanex.lapin.entity;

/**
 * Reply of the favourite vote API, with the same keys as LaduCollectEntity.
 */
public class VoteCollectEntity {

    private int Total;
    private int Favorite;

    public int getTotal() {
        return Total;
    }

    public int getFavorite() {
        return Favorite;
    }
}
