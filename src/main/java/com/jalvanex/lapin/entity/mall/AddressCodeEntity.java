/*
 * Adapts a name and code pair to the picker's CityItem interface, with the same shape at every
 * level from province to street.
 */
package com.jalvanex.lapin.entity.mall;

import com.jalvanex.lapin.controls.addresspicker.CityItem;

/**
 * One province, city, area or street with its code, as the address pickers list them.
 */
public class AddressCodeEntity implements CityItem {

    private String Name;
    private String Code;

    /**
     * Both values are fixed here, as there are no setters.
     */
    public AddressCodeEntity(String name, String code) {
        this.Name = name;
        this.Code = code;
    }

    @Override
    public String getCityName() {
        return Name;
    }

    @Override
    public String getCityCode() {
        return Code;
    }
}
