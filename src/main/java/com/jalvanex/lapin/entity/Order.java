/*
 * Holds one order's state, id and product names.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

public class Order {
	String orderstate;
	String tmallorderid;
	List<String> productname;
	
	public String getOrderstate() {
		return orderstate;
	}
	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}
	/**
	 * Accessor names differ from the fields: getOrderid and setOrderid use tmallorderid, and
	 * getName and setName use productname.
	 */
	public String getOrderid() {
		return tmallorderid;
	}
	public void setOrderid(String orderid) {
		this.tmallorderid = orderid;
	}
	public List<String> getName() {
		return productname;
	}
	public void setName(List<String> name) {
		this.productname = name;
	}
	

}
