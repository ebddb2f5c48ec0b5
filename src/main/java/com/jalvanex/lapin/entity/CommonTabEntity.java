/*
 * A tab's name and index. There are no setters, so the name is null and the index 0 unless filled
 * by reflection.
 */
package com.jalvanex.lapin.entity;

public class CommonTabEntity  {
    private String name;
    private int index;


    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
