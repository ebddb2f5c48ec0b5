/*
 * Read-only wrapper around a list of DeviceRelatedCat entries; the constructor stores the list as
 * given.
 */
package com.jalvanex.lapin.holder;

import com.jalvanex.lapin.entity.DeviceRelatedCat;

import java.util.List;

public class CategoryList {
	List<DeviceRelatedCat> categories;
	public CategoryList(List<DeviceRelatedCat> categories){
		this.categories = categories;
	}

	public List<DeviceRelatedCat> getCategories() {
		return categories;
	}
}
