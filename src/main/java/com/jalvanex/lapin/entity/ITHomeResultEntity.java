/*
 * Pairs an integer status code with a message, both public and mutable.
 */
package com.jalvanex.lapin.entity;

public class ITHomeResultEntity {

    public int ok;
    public String msg;

    public ITHomeResultEntity(int ok, String msg){
        this.ok = ok;
        this.msg = msg;
    }
}
