/*
 * Read-only cart line: there are no setters, so any change comes from a fresh parse.
 */
package com.jalvanex.lapin.entity.mall;

import java.io.Serializable;
import java.util.List;

/**
 * One shopping cart line. A line with warnings cannot be bought.
 */
public class CartBean implements Serializable {

    private int Id;
    private String ProductName;
    private String PictureUrl;
    private String AttributeInfo;
    /**
     * The price is kept as display text, so any sum needs parsing first.
     */
    private String UnitPriceStr;
    private int Quantity;
    /**
     * Quantity is not checked against MinProductQuantity and MaxProductQuantity here; all three
     * are stored as given.
     */
    private int MinProductQuantity;
    private int MaxProductQuantity;
    private boolean NotReturnable;
    /**
     * Null until set, so test for null as well as empty before treating the line as free of
     * warnings.
     */
    private List<String> Warnings;

    public int getId() {
        return Id;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public String getAttributeInfo() {
        return AttributeInfo;
    }

    public String getUnitPriceStr() {
        return UnitPriceStr;
    }

    public int getQuantity() {
        return Quantity;
    }

    public int getMinProductQuantity() {
        return MinProductQuantity;
    }

    public int getMaxProductQuantity() {
        return MaxProductQuantity;
    }

    public boolean isNotReturnable() {
        return NotReturnable;
    }

    public List<String> getWarnings() {
        return Warnings;
    }
}
