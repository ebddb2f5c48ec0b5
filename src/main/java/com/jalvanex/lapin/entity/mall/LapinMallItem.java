/*
 * Represents a mall product entry: name, short description, picture and share URLs, a new-item
 * flag, an id, a product type and a nested price bean. The nested ProductPriceBean holds the old
 * and current price as display strings, the current price as a double, and flags for the buy
 * button and pre-order. browserHistoryTime is local state set by callers, apart from the other
 * fields.
 */
package com.jalvanex.lapin.entity.mall;

import android.text.TextUtils;

public class LapinMallItem {

    private String Name;
    private String ShortDescription;
    private String PictureUrl;
    private String ShareUrl;
    private boolean MarkAsNew;
    private int Id;
    private ProductPriceBean ProductPrice;
    private int ProductType;

    /**
     * Marked transient, so serializers that honor the modifier skip it; a time set here does not
     * survive a write and read-back through them.
     */
    private transient long browserHistoryTime;

    public long getBrowserHistoryTime() {
        return browserHistoryTime;
    }

    public void setBrowserHistoryTime(long browserHistoryTime) {
        this.browserHistoryTime = browserHistoryTime;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getShortDescription() {
        // Returns "" for a null or empty description, so callers can show it without a null check;
        // Name and PictureUrl get no such default.
        return TextUtils.isEmpty(ShortDescription) ? "" : ShortDescription;
    }

    public int getProductType() {
        return ProductType;
    }

    public boolean isMarkAsNew() {
        return MarkAsNew;
    }

    public ProductPriceBean getProductPrice() {
        return ProductPrice;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public static class ProductPriceBean {

        private String OldPrice;
        private String Price;
        private String PreOrderAvailabilityStartDateTime;

        /**
         * The only numeric price in the bean; Price and OldPrice are strings, so any arithmetic
         * must use this value.
         */
        private double PriceValue;
        private boolean DisableBuyButton;
        private boolean AvailableForPreOrder;

        public String getOldPrice() {
            return OldPrice;
        }

        public void setOldPrice(String oldPrice) {
            OldPrice = oldPrice;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }


        public double getPriceValue() {
            return PriceValue;
        }

        public void setPriceValue(double priceValue) {
            PriceValue = priceValue;
        }

        public boolean isDisableBuyButton() {
            return DisableBuyButton;
        }

        public void setDisableBuyButton(boolean disableBuyButton) {
            DisableBuyButton = disableBuyButton;
        }

        public boolean isAvailableForPreOrder() {
            return AvailableForPreOrder;
        }

        public void setAvailableForPreOrder(boolean availableForPreOrder) {
            AvailableForPreOrder = availableForPreOrder;
        }

    }
}
