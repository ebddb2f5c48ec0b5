/*
 * Mutable request body filled through setters; being Serializable, it can also be placed in a
 * Bundle.
 */
package com.jalvanex.lapin.entity.mall;

import java.io.Serializable;
import java.util.List;

/**
 * Body posted to the add-to-cart API from the product detail: product, quantity and the chosen attribute values.
 */
public class AddProductToCartFromDetailEntity implements Serializable {

    private int ProductId;
    /**
     * Stored as given; no range is checked here.
     */
    private int Quantity;
    /**
     * Null until setProductAttributes runs; the setter keeps the passed list itself, so later
     * changes to that list show in this body.
     */
    private List<ProductAttributesBean> ProductAttributes;

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        this.ProductId = productId;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        this.Quantity = quantity;
    }

    public List<ProductAttributesBean> getProductAttributes() {
        return ProductAttributes;
    }

    public void setProductAttributes(List<ProductAttributesBean> productAttributes) {
        this.ProductAttributes = productAttributes;
    }
}
