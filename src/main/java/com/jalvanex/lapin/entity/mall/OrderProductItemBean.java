/*
 * Holds one line of an order: identity (OrderItemGuid, Id, ProductId, Sku), display text (name,
 * picture URL, attribute text, vendor), prices as strings, quantity, download and license ids,
 * three flags and a list of shipments. IsDownload, NotReturnable and HasReturnRequest have getters
 * but no setters, so only code that writes the fields directly, such as reflection, can set them.
 * The class and its nested ShipBean both implement Serializable, so an item and its shipments can
 * be written out as one object graph.
 */
package com.jalvanex.lapin.entity.mall;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class OrderProductItemBean implements Serializable {

    private String OrderItemGuid;
    private String Sku;

    private int ProductId;
    private boolean IsDownload;

    private boolean NotReturnable;
    private boolean HasReturnRequest;

    private String ProductName;
    private String PictureUrl;
    /**
     * UnitPrice and SubTotal are kept as text. Nothing in this class parses them or computes
     * SubTotal from UnitPrice and Quantity, so each is only whatever was stored.
     */
    private String UnitPrice;

    private String SubTotal;

    private int Quantity;

    private String AttributeInfo;

    private String VendorName;

    private int DownloadId;
    private int LicenseId;

    public String getOrderItemGuid() {
        return OrderItemGuid;
    }

    public void setOrderItemGuid(String orderItemGuid) {
        OrderItemGuid = orderItemGuid;
    }

    public String getSku() {
        return Sku;
    }

    public void setSku(String sku) {
        Sku = sku;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public boolean isIsDownload() {
        return IsDownload;
    }


    public boolean isNotReturnable() {
        return NotReturnable;
    }


    public boolean isHasReturnRequest() {
        return HasReturnRequest;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        PictureUrl = pictureUrl;
    }

    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(String subTotal) {
        SubTotal = subTotal;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public String getAttributeInfo() {
        return AttributeInfo;
    }

    public void setAttributeInfo(String attributeInfo) {
        AttributeInfo = attributeInfo;
    }

    public String getVendorName() {
        return VendorName;
    }

    public void setVendorName(String vendorName) {
        VendorName = vendorName;
    }

    public int getDownloadId() {
        return DownloadId;
    }

    public void setDownloadId(int downloadId) {
        DownloadId = downloadId;
    }

    public int getLicenseId() {
        return LicenseId;
    }

    public void setLicenseId(int licenseId) {
        LicenseId = licenseId;
    }

    /**
     * Id is a separate field from ProductId and OrderItemGuid, and nothing here links the three
     * values.
     */
    private List<ShipBean> ShipmentModels;
    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in the item. It is null until
     * the field is filled, and there is no setter to fill it.
     */
    public List<ShipBean> getShipmentModels() {
        return ShipmentModels;
    }

    /**
     * ShipBean is a non-static inner class, so it must be created through an enclosing item
     * (item.new ShipBean()). Serializing it also writes that enclosing item, which works only
     * because the outer class is Serializable too.
     */
    public class ShipBean implements Serializable {
        private int Quantity;
        private String ExpressCompany;
        private String TrackingNumber;
        private String TrackUrl;

        public int getQuantity() {
            return Quantity;
        }

        public void setQuantity(int quantity) {
            Quantity = quantity;
        }

        public String getExpressCompany() {
            return ExpressCompany;
        }

        public void setExpressCompany(String expressCompany) {
            ExpressCompany = expressCompany;
        }

        public String getTrackingNumber() {
            // Turns null or "" into "", so callers can show or join the tracking number without a
            // null check. For example, if TrackingNumber is null, the call returns "". The other
            // ShipBean getters return null as stored.
            return TextUtils.isEmpty(TrackingNumber) ? "" : TrackingNumber;
        }

        public void setTrackingNumber(String trackingNumber) {
            TrackingNumber = trackingNumber;
        }

        public String getTrackUrl() {
            return TrackUrl;
        }

        public void setTrackUrl(String trackUrl) {
            TrackUrl = trackUrl;
        }
    }
}
