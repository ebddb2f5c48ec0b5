/*
 * Pairs a product type number with a display name; both are set once in the constructor and have
 * no setters.
 */
package com.jalvanex.lapin.entity;

import java.io.Serializable;

public class ProductTypeEntity implements Serializable {
    private int producttype;
    private String name;

    public ProductTypeEntity(int producttype, String name) {
        this.producttype = producttype;
        this.name = name;
    }

    public int getProducttype() {
        return producttype;
    }

    public String getName() {
        return name;
    }

}
