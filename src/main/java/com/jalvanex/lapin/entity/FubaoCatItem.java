/*
 * Serializable pair of a name and an ID, both strings, with plain accessors and no validation;
 * unset fields read back as null.
 */
package com.jalvanex.lapin.entity;

import java.io.Serializable;

public class FubaoCatItem implements Serializable {
    private String Name;
    private String ID;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
