/*
 * Describes one product category with id, logo, name and token, plus a selection flag used as UI
 * state.
 */
package com.jalvanex.lapin.entity;

import android.content.Context;

import java.io.Serializable;

public class ProductCat implements Serializable, Cloneable {

	private int Id;
	private String Logo;
	private String Name;
	private String Token;
	/**
	 * Transient, so serialization drops the flag and a deserialized category reads false.
	 */
	private transient boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public ProductCat() {
	}

	public ProductCat(int id, String name, String token) {
		this.Id = id;
		this.Name = name;
		this.Token = token;
	}

	public int getIconId(Context ctx) {
		// Looks up a drawable whose name is built from the id, e.g. id 3 gives cat_icon_3;
		// Resources.getIdentifier returns 0 when no such drawable exists.
		return ctx.getResources().getIdentifier("cat_icon_" + this.Id, "drawable", ctx.getPackageName());
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public Object clone() {
		ProductCat ns = null;
        try {
            // Object.clone makes a shallow field copy that includes isSelected; since the class
            // implements Cloneable the catch is not reached, and null would be returned only if it
            // were.
            ns = (ProductCat) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ns;
	}

}
