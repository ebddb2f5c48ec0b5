/*
 * Builds the payload that goes with a list of orders: the constructor fills source, platform, user
 * ids and device id from the current login state, and setOrder attaches the orders, which stay
 * null until then.
 */
package com.jalvanex.lapin.entity;

import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.helper.TaobaoLogin;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class OrderMessage {
	String from ;
	String platform;
	String ruanmeiuserid;
	String tmalluserid;
	String tmallusername;
	String uniqueid;
	
	List<Order> order;

	public OrderMessage() {
		this.from = "lapin";
		this.platform = "android";
		this.ruanmeiuserid = "0";
		this.tmalluserid = "";
		this.tmallusername = "";
		// The tmall fields stay "" unless TaobaoLogin reports a login; the nick is URL-encoded as
		// UTF-8, and if encoding throws, the name stays "" while the id is already set.
		if(TaobaoLogin.getInstance().isLoggedIn()){
			this.tmalluserid = TaobaoLogin.getInstance().getUserId();
			try {
				this.tmallusername = URLEncoder.encode(TaobaoLogin.getInstance().getNick(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// ruanmeiuserid stays "0" when UserManager has no user info.
		if(UserManager.getInstance().hasUserInfo()){
			this.ruanmeiuserid = UserManager.getInstance().getUserInfo2().getUserID();
		}
		this.uniqueid = DeviceUtils.getUniqueId(LapinApplication.context);
	}

	public void setOrder(List<Order> order) {
		this.order = order;
	}

}
