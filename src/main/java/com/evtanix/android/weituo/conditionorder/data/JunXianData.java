/*
 * Holds one string value behind a getter and setter pair; a new instance starts with it null.
 */
package com.evtanix.android.weituo.conditionorder.data;

public class JunXianData {

	// 均线
	public String mJunXian;

	public String getJunXian() {
		return mJunXian;
	}

	// 均线
	public void setJunXian(String junXian) {
		this.mJunXian = junXian;
	}

	public JunXianData() {

	}
}
