/*
 * Read-only spicy and not-spicy counts, the percentage and LaduType; getLaduPercent reads the
 * field spelled Ladupercent.
 */
package com.jalvanex.lapin.entity;

/**
 * Reply of the spicy/not-spicy vote API, with the same keys as LaduCollectEntity.
 */
public class VoteLaduEntity {

    private int La;
    private int Bula;
    private int Ladupercent;
    private int LaduType;

    public int getLa() {
        return La;
    }

    public int getBula() {
        return Bula;
    }

    public int getLaduPercent() {
        return Ladupercent;
    }

    public int getLaduType() {
        return LaduType;
    }
}
