/*
 * Mutable boolean flag with a getter and setter, initialised by the constructor.
 */
package com.jalvanex.lapin.holder;

public class FlagHolder {
	boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public FlagHolder(boolean flag) {
		this.flag = flag;
	}
}
