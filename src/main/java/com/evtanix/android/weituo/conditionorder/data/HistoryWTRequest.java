/*
 * Collects the identifiers and payload string of a request as public string fields with matching
 * getters and setters. No field is checked or derived here.
 */
package com.evtanix.android.weituo.conditionorder.data;

/**
 * @功能：请求条件单历史委托记录
 */
public class HistoryWTRequest {

	public String userid;

	public String qsid;

	public String zjzh;

	public String contractno;

	public String data;

	/**
	 * Every new instance starts with terminal set to "2" until setTerminal replaces it; the other
	 * fields start as null.
	 */
	public String terminal = "2";

	public String getContractno() {
		return contractno;
	}

	public String getData() {
		return data;
	}

	public String getQsid() {
		return qsid;
	}

	public String getTerminal() {
		return terminal;
	}

	public String getUserid() {
		return userid;
	}

	public String getZjzh() {
		return zjzh;
	}

	public void setContractno(String contractno) {
		this.contractno = contractno;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setQsid(String qsid) {
		this.qsid = qsid;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh;
	}

}
