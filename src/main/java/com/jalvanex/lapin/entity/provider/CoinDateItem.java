/*
 * Immutable divider row whose month label is preformatted text fixed by the constructor.
 */
package com.jalvanex.lapin.entity.provider;

/**
 * A month divider row of the coin history list.
 */
public class CoinDateItem {

    private String date;

    public CoinDateItem(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
