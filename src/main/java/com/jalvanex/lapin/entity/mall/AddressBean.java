/*
 * Mutable address record with setters for every editable part; AddressPost carries it to the add
 * and edit APIs.
 */
package com.jalvanex.lapin.entity.mall;

import java.io.Serializable;

/**
 * One shipping address of the mall account. AddressContent is the full address text the server composes; select is the
 * list selection of the address screen, never set by the server.
 */
public class AddressBean implements Serializable {

    /**
     * Id has no setter, so an instance made in code keeps 0.
     */
    private int Id;
    private String Name;
    private String PhoneNumber;
    private String Email;
    /**
     * Province through Address are independent strings; nothing here checks that City belongs to
     * Province.
     */
    private String ZipPostalCode;
    private String Province;
    private String City;
    private String Area;
    private String Street;
    private String Address;
    /**
     * No setter: changing Province, City, Area, Street or Address through the setters leaves this
     * text as it was.
     */
    private String AddressContent;
    /**
     * Read by isDefault and written by setDefault; AddressPost carries a second default flag
     * beside it, and this class does not keep the two in step.
     */
    private boolean IsDefault;
    /**
     * An ordinary field, so Java serialization writes it along with the server data.
     */
    private boolean select;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getZipPostalCode() {
        return ZipPostalCode;
    }

    public void setZipPostalCode(String zipPostalCode) {
        this.ZipPostalCode = zipPostalCode;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        this.Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        this.Area = area;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        this.Street = street;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getAddressContent() {
        return AddressContent;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean isDefault) {
        this.IsDefault = isDefault;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
