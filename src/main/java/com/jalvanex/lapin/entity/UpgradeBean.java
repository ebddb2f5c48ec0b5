/*
 * Mutable holder for an upgrade record: download location, integer version code, display version
 * name and package size, each set and read through plain accessors with no checks.
 */
package com.jalvanex.lapin.entity;

public class UpgradeBean {

	
	/**
	 * 下载地址
	 */
	private String downloadurl;
	/**
	 * Reads as 0 until setVersionCode is called, since int fields default to zero.
	 */
	private int versionCode;
	private String versionName;
	/**
	 * Kept as text, so no unit or numeric format is enforced here.
	 */
	private String packageSize;

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getPackageSize() {
		return packageSize;
	}
	
}
