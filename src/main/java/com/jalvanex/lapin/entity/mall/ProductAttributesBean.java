/*
 * Describes one product attribute: its name, its id and the list of values it can take. The value
 * getter creates the list on first use, so it never returns null. It hands back the stored list,
 * so adding to it changes the bean.
 */
package com.jalvanex.lapin.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductAttributesBean implements Serializable {


    private String attributeName;
    private int AttributeId;
    private List<AttributeValueBean> AttributeValue;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public int getAttributeId() {
        return AttributeId;
    }

    public void setAttributeId(int attributeId) {
        AttributeId = attributeId;
    }

    public List<AttributeValueBean> getAttributeValue() {
        // If the list is null, an empty ArrayList is created and kept, so later calls return that
        // same instance. After setAttributeValue(null), the next call creates a fresh empty list.
        if (AttributeValue == null)
            AttributeValue = new ArrayList<>();
        return AttributeValue;
    }

    public void setAttributeValue(List<AttributeValueBean> attributeValue) {
        AttributeValue = attributeValue;
    }

    public static class AttributeValueBean implements Serializable {
        /**
         * The id starts at -1 instead of Java's default 0. A value whose id was never assigned
         * therefore reads -1, and can be told apart from a real id 0 unless -1 is set on purpose.
         */
        private int AttributeValueId = -1;
        private String attributeValueName;

        public String getAttributeValueName() {
            return attributeValueName;
        }

        public void setAttributeValueName(String attributeValueName) {
            this.attributeValueName = attributeValueName;
        }

        public int getAttributeValueId() {
            return AttributeValueId;
        }

        public void setAttributeValueId(int attributeValueId) {
            AttributeValueId = attributeValueId;
        }
    }
}
