/*
 * Default id plus the address list; matching DefaultAddressId against AddressBean.getId finds the
 * default entry.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.List;

/**
 * Reply of the customer addresses API.
 */
public class AddressResEntity {

    private int DefaultAddressId;
    private List<AddressBean> Addresses;

    public int getDefaultAddressId() {
        return DefaultAddressId;
    }

    public List<AddressBean> getAddresses() {
        return Addresses;
    }
}
