/*
 * Holds an order's execution details, all as strings, decoded by Gson from JSON that
 * DataParse.parseExecInfoJson receives. The @SerializedName strings map the JSON's snake_case keys
 * onto these fields. Amounts, prices, dates and times are kept exactly as received, with no
 * parsing or number conversion.
 */
package com.evtanix.android.weituo.conditionorder.data;

import com.google.gson.annotations.SerializedName;

/**
 * @功能：执行信息实体类
 */
public class ExecInfoBean {

	/**
	 * Gson matches JSON keys against the annotation string, not the field name, so renaming a
	 * field is harmless but editing the string stops that value from being read. A key missing
	 * from the JSON leaves its field null.
	 */
	@SerializedName("entrust_no")
	public String mEntrustNo;

	@SerializedName("entrust_amount")
	public String mEntrustAmount;

	@SerializedName("entrust_date")
	public String mEntrustDate;

	@SerializedName("entrust_time")
	public String mEntrustTime;

	@SerializedName("remark")
	public String mRemark;

	@SerializedName("entrust_type")
	public String mEntrustType;

	@SerializedName("confirm_flag")
	public String mConfirmFlag;

	@SerializedName("entrust_status")
	public String mEntrustStatus;

	@SerializedName("entrust_price")
	public String mEntrustPrice;

	/**
	 * Each accessor only reads or writes its public field; the fields can also be reached
	 * directly.
	 */
	public String getEntrustStatus() {
		return mEntrustStatus;
	}

	public void setEntrustStatus(String entrustStatus) {
		this.mEntrustStatus = entrustStatus;
	}

	public String getEntrustPrice() {
		return mEntrustPrice;
	}

	public void setEntrustPrice(String entrustPrice) {
		this.mEntrustPrice = entrustPrice;
	}

	public void setEntrustNo(String entrustNo) {
		this.mEntrustNo = entrustNo;
	}

	public String getEntrustNo() {
		return mEntrustNo;
	}

	public void setEntrustAmount(String entrustAmount) {
		this.mEntrustAmount = entrustAmount;
	}

	public String getEntrustAmount() {
		return mEntrustAmount;
	}

	public void setEntrustDate(String entrustDate) {
		this.mEntrustDate = entrustDate;
	}

	public String getEntrustDate() {
		return mEntrustDate;
	}

	public void setEntrustTime(String entrustTime) {
		this.mEntrustTime = entrustTime;
	}

	public String getEntrustTime() {
		return mEntrustTime;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setEntrustType(String entrustType) {
		this.mEntrustType = entrustType;
	}

	public String getEntrustType() {
		return mEntrustType;
	}

	public void setConfirmFlag(String confirmFlag) {
		this.mConfirmFlag = confirmFlag;
	}

	public String getConfirmFlag() {
		return mConfirmFlag;
	}

}
