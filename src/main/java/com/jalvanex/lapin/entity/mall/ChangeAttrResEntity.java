/*
 * Describes a product variant after an attribute selection: identifiers, stock, price as both a
 * number and a display string, picture URLs, and lists of attribute mapping ids marked enabled or
 * disabled. It only stores values; nothing here derives the string prices from the doubles or
 * keeps the two in step. Because the class is Serializable, whatever List implementations are
 * assigned must be serializable for an instance to serialize.
 */
package com.jalvanex.lapin.entity.mall;

import java.io.Serializable;
import java.util.List;

public class ChangeAttrResEntity implements Serializable{

    private String Gtin;
    private String Mpn;
    private String Sku;
    private String PriceStr;
    private int Stock;
    private double Price;
    private double OldPrice;
    private String OldPriceStr;
    private List<Integer> DisabledAttributeMappingIds;

    public List<Integer> getDisabledAttributeMappingIds() {
        return DisabledAttributeMappingIds;
    }

    public void setDisabledAttributeMappingIds(List<Integer> disabledAttributeMappingIds) {
        DisabledAttributeMappingIds = disabledAttributeMappingIds;
    }

    /**
     * OldPrice and OldPriceStr have getters but no setters, so through this class's methods they
     * cannot be set. They keep 0.0 and null unless filled by direct field access.
     */
    public double getOldPrice() {
        return OldPrice;
    }

    public String getOldPriceStr() {
        return OldPriceStr;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    private String PictureFullSizeUrl;
    private String PictureUrl;
    /**
     * Spelled with lower case after the first letter, unlike DisabledAttributeMappingIds; its
     * getter and setter follow this spelling.
     */
    private List<Integer> Enabledattributemappingids;
    public String getGtin() {
        return Gtin;
    }

    public void setGtin(String Gtin) {
        this.Gtin = Gtin;
    }

    public String getMpn() {
        return Mpn;
    }

    public void setMpn(String Mpn) {
        this.Mpn = Mpn;
    }

    public String getSku() {
        return Sku;
    }

    public void setSku(String Sku) {
        this.Sku = Sku;
    }

    public String getPriceStr() {
        return PriceStr;
    }

    public void setPriceStr(String PriceStr) {
        this.PriceStr = PriceStr;
    }

    public int getStock() {
        return Stock;
    }

    public void setStock(int Stock) {
        this.Stock = Stock;
    }

    public String getPictureFullSizeUrl() {
        return PictureFullSizeUrl;
    }

    public void setPictureFullSizeUrl(String PictureFullSizeUrl) {
        this.PictureFullSizeUrl = PictureFullSizeUrl;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String PictureUrl) {
        this.PictureUrl = PictureUrl;
    }

    public List<Integer> getEnabledattributemappingids() {
        return Enabledattributemappingids;
    }

    public void setEnabledattributemappingids(List<Integer> enabledattributemappingids) {
        Enabledattributemappingids = enabledattributemappingids;
    }
}
