/*
 * Holds three strings: hotSo has only a getter, while hotSoValue and ua can also be set.
 */
package com.jalvanex.lapin.entity;

@Deprecated
public class LapinCloudMessage
{
	String hotSo;
	String hotSoValue;
	String ua;
	
	public String getHotSo() {
		return hotSo;
	}
	
	public String getHotSoValue() {
		return hotSoValue;
	}
	
	public void setHotSoValue(String hotSoValue) {
		this.hotSoValue = hotSoValue;
	}
	public String getUa()
	{
		return ua;
	}
	public void setUa(String ua)
	{
		this.ua = ua;
	}
	
	

}
