/*
 * Write-only body: it has no getters, so only reflection-based serialization reads Address and
 * IsDefault.
 */
package com.jalvanex.lapin.entity.mall;

/**
 * Body posted to the address add/edit APIs.
 */
public class AddressPost {

    private AddressBean Address;
    private boolean IsDefault;

    public AddressPost(AddressBean address, boolean isDefault) {
        this.Address = address;
        this.IsDefault = isDefault;
    }
}
