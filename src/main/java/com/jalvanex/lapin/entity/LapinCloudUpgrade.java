/*
 * Holds upgrade details in single-letter fields that are read through descriptive getters, such as
 * getVersionCode for c and getDownloadLink for l. j starts true and a starts false.
 */
package com.jalvanex.lapin.entity;

public class LapinCloudUpgrade
{
	int c;
	String n;
	String s;
	String h;
	String i;
	String t;
	String l;
	String o;
	boolean a = false;
	boolean j = true;

	public boolean isA() {
		return a;
	}

	public void setA(boolean a) {
		this.a = a;
	}

	public String getO() {
		return this.o;
	}

	public void setO(String o) {
		this.o = o;
	}

	public boolean isAllowIgnore() {
		return this.j;
	}

	public void setJ(boolean j) {
		this.j = j;
	}

	public int getVersionCode() {
		return this.c;
	}

	public void setC(int c) {
		this.c = c;
	}
	
	public String getDownloadLink()
	{
		return l;
	}
	public void setL(String l)
	{
		this.l = l;
	}
	public String getVersionName()
	{
		return n;
	}
	public void setN(String n)
	{
		this.n = n;
	}
	public String getFileSize_MB()
	{
		// s must hold a decimal integer string, or Integer.valueOf throws. The byte count is
		// divided by 1048576 and rounded to two decimals. For example, "1234567" gives 1.17737;
		// times 100 this rounds to 118, and the result is "1.18".
		float num_f = (float)Integer.valueOf(s)/(1024*1024);
		float num_ff=(float)Math.round(num_f*100)/100;
		return ""+num_ff;
	}
	public String getFileSize_Byte()
	{
		return s;
	}
	public void setS(String s)
	{
		this.s = s;
	}
	public String getNewFeature()
	{
		return h;
	}
	public void setH(String h)
	{
		this.h = h;
	}
	public String getAlertMessage()
	{
		return i;
	}
	public void setI(String i)
	{
		this.i = i;
	}
	public String getUpdateTime()
	{
		return t;
	}
	public void setT(String t)
	{
		this.t = t;
	}

}
