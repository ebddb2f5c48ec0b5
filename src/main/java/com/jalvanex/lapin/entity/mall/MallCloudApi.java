/*
 * Holds a fixed set of string values, one per mall operation, that callers read through getters.
 * The class has no setters and no constructor, so every field stays null unless something outside
 * the class fills it by reflection. No value is checked, joined or changed here; each getter
 * returns its field as stored. Most getter names follow their field names, but a few differ, so
 * callers should use the getter names rather than derive them from the fields.
 */
package com.jalvanex.lapin.entity.mall;

public class MallCloudApi {
    /**
     * No code in this class writes these fields, so a value can only reach them by reflection.
     * Keep the names and types as they are, because reflective filling commonly keys on them;
     * renaming a field can leave it null.
     */
    private String gethomepagecontent;
    private String homepageproducts;
    private String productdetail;
    private String shoppingcart;
    private String addproducttocartfromdetail;
    private String updateshoppingcart;
    private String shoppingcartgetcount;
    private String checkout;
    private String customeraddresses;
    private String addressedit;
    private String addressdelete;
    private String addressadd;
    private String discountreceive;
    private String customerorders;
    private String orderdetails;
    private String orderplace;
    private String orderpay;
    private String ordercancel;
    private String productattributechange;
    private String shoppingcartgetpice;
    private String productdetailsattributechange;
    private String province;
    private String city;
    private String area;
    private String street;
    private String orderconfirm;
    private String orderdelayautoconfirm;
    private String discountget;
    private String searchproducts;
    private String orderprepay;
    private String getordercount;
    private String favoriteadd;
    private String favoritedel;
    private String getfavorites;
    private String uploadpicture;
    private String getaftersales;
    private String placereturnrequest;
    private String getreturnrequest;
    private String reorder;
    private String exchange;
    private String ordercancelpaid;
    private String ordercancelrequestdetail;
    private String getcancelrequestreasons;
    private String getproductextrainfo;
    private String getrewardpointhistory;
    private String getreturnrequestdetail;
    private String favoritetabname;
    private String getcoupon;

    /**
     * Behaves like every other getter here: it returns the stored string, or null if the field was
     * never filled.
     */
    public String getExchange() {
        return exchange;
    }

    /**
     * This is the one getter whose name does not follow its field: it returns
     * shoppingcartgetcount. A search for getShoppingcartgetcount therefore finds nothing.
     */
    public String getCartCount() {
        return shoppingcartgetcount;
    }

    public String getGethomepagecontent() {
        return gethomepagecontent;
    }

    public String getHomepageproducts() {
        return homepageproducts;
    }

    public String getProductdetail() {
        return productdetail;
    }

    public String getShoppingcart() {
        return shoppingcart;
    }

    public String getAddproducttocartfromdetail() {
        return addproducttocartfromdetail;
    }

    public String getUpdateshoppingcart() {
        return updateshoppingcart;
    }

    public String getCheckout() {
        return checkout;
    }

    public String getCustomeraddresses() {
        return customeraddresses;
    }

    public String getAddressdelete() {
        return addressdelete;
    }

    public String getAddressadd() {
        return addressadd;
    }

    public String getAddressedit() {
        return addressedit;
    }

    public String getDiscountreceive() {
        return discountreceive;
    }

    public String getCustomerorders() {
        return customerorders;
    }

    public String getOrderdetails() {
        return orderdetails;
    }

    public String getOrderplace() {
        return orderplace;
    }

    public String getOrderpay() {
        return orderpay;
    }

    public String getOrdercancel() {
        return ordercancel;
    }

    public String getProductattributechange() {
        return productattributechange;
    }

    /**
     * Keeps the field's spelling exactly, so the getter name and the field name stay searchable
     * together.
     */
    public String getShoppingcartgetpice() {
        return shoppingcartgetpice;
    }

    public String getProductdetailsattributechange() {
        return productdetailsattributechange;
    }

    /**
     * The four region getters (province, city, area, street) are independent strings; nothing here
     * ties one to another.
     */
    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getStreet() {
        return street;
    }

    public String getOrderconfirm() {
        return orderconfirm;
    }

    public String getOrderdelayautoconfirm() {
        return orderdelayautoconfirm;
    }

    public String getDiscountget() {
        return discountget;
    }

    public String getSearchproducts() {
        return searchproducts;
    }

    public String getOrderprepay() {
        return orderprepay;
    }

    /**
     * Fields whose names already begin with get produce doubled getter names such as
     * getGetordercount. The doubling comes from the getter naming rule, not from any second
     * lookup.
     */
    public String getGetordercount() {
        return getordercount;
    }

    public String getFavoriteadd() {
        return favoriteadd;
    }

    public String getFavoritedel() {
        return favoritedel;
    }

    public String getGetfavorites() {
        return getfavorites;
    }

    public String getUploadpicture() {
        return uploadpicture;
    }

    public String getGetaftersales() {
        return getaftersales;
    }

    public String getPlacereturnrequest() {
        return placereturnrequest;
    }

    public String getGetreturnrequest() {
        return getreturnrequest;
    }

    public String getReorder() {
        return reorder;
    }

    public String getOrdercancelpaid() {
        return ordercancelpaid;
    }

    public String getOrdercancelrequestdetail() {
        return ordercancelrequestdetail;
    }

    public String getGetcancelrequestreasons() {
        return getcancelrequestreasons;
    }

    public String getGetproductextrainfo() {
        return getproductextrainfo;
    }

    public String getGetrewardpointhistory() {
        return getrewardpointhistory;
    }

    public String getGetreturnrequestdetail() {
        return getreturnrequestdetail;
    }

    public String getFavoritetabname() {
        return favoritetabname;
    }

    /**
     * Returns null when the field was never filled, like every getter in this class, so callers
     * that build on the value need their own null check.
     */
    public String getGetcoupon() {
        return getcoupon;
    }
}
