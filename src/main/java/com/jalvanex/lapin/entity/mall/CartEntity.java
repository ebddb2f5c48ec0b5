/*
 * Wraps the cart lines; Items is null until set, so guard before iterating.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

/**
 * Reply of the shopping cart APIs: the cart lines.
 */
public class CartEntity {

    private List<CartBean> Items;

    public List<CartBean> getItems() {
        return Items;
    }
}
