/*
 * Holds four string values with plain getters and setters and no logic or validation; every field
 * starts null.
 */
package com.evtanix.android.weituo.conditionorder.data;

public class ZhiYingZhiSunData {

	public String mYingLi;

	public String mKuiSun;

	public String mCCYK;

	public String mCCCB;

	public String getCCCB() {
		return mCCCB;
	}

	public String getCCYK() {
		return mCCYK;
	}

	public String getYingLi() {
		return mYingLi;
	}

	/**
	 * The getter keeps the field's m prefix while setKuiSun does not, so a rename must search for
	 * both names.
	 */
	public String getmKuiSun() {
		return mKuiSun;
	}

	public void setCCCB(String cccb) {
		this.mCCCB = cccb;
	}

	public void setCCYK(String ccyk) {
		this.mCCYK = ccyk;
	}

	public void setKuiSun(String kuiSun) {
		this.mKuiSun = kuiSun;
	}

	public void setYingLi(String yingLi) {
		this.mYingLi = yingLi;
	}

}
