/*
 * Carries a product id and that product's attribute list, reusing the attribute bean type nested
 * in MallProductDetailEntity so attributes can move between the two models.
 */
package com.jalvanex.lapin.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MallDetailAttrChangeEntity implements Serializable {

    private int ProductId;
    private List<MallProductDetailEntity.ProductAttributesBean> ProductAttributes;

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    /**
     * Creates and stores an empty list on the first read when none was set. Callers can then add
     * to the returned list and see those additions on later calls. Setting null brings back the
     * lazy case.
     */
    public List<MallProductDetailEntity.ProductAttributesBean> getProductAttributes() {
        if (ProductAttributes == null) {
            ProductAttributes = new ArrayList<>();
        }
        return ProductAttributes;
    }

    public void setProductAttributes(List<MallProductDetailEntity.ProductAttributesBean> productAttributes) {
        ProductAttributes = productAttributes;
    }


}
