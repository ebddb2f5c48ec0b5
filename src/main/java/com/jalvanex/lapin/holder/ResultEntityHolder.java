/*
 * Bundles an ITHomeResultEntity with a title string and a URL string in public fields.
 */
package com.jalvanex.lapin.holder;

import com.jalvanex.lapin.entity.ITHomeResultEntity;

public class ResultEntityHolder {
	public ITHomeResultEntity result;
	public String title, url;
	public ResultEntityHolder(ITHomeResultEntity resultEntity, String title, String url){
		result = resultEntity;
		this.title = title;
		this.url = url;
	}
}
