/*
 * Holds one sales department's details as a Serializable bean, so a whole record can travel in an
 * intent extra, as the map screen reads it from "model". String fields start as "" and star as
 * "0", so unset text reads as empty rather than null. tellist and both account-info references
 * start as null. Fields are public and are also exposed through plain getters and setters.
 */
package com.evtanix.android.weituo.component;

import java.io.Serializable;

import unnamed.OpenAccountInfo;

/**
 * @category 营业部列表数据存储
 */
public class SalesDepartmentListModel implements Serializable {

	/**
	 * Records serialized with a different value of this id fail to deserialize, so it stays fixed
	 * while the fields stay compatible.
	 */
	public static final long serialVersionUID = 1L;
	public String sales_department_address = ""; // 营业部地址
	public String sales_department_name = ""; // 营业部名称
	public String sales_department_code = ""; // 营业部代码
	public String sales_department_distance = ""; // 营业部距离
	public String sale_logo_url = ""; // 营业部标识
	public String rank = ""; // 营业部级别
	public String recommand = ""; // 推荐标记
	/**
	 * Latitude in decimal degrees as text; lonSaledept holds longitude the same way. The map
	 * screen trims and parses both with Double.valueOf, so the "" default makes that parse throw.
	 */
	public String lauSaledept = "";// 纬度
	public String lonSaledept = "";// 经度
	public String onlineaccount = "";// 是否支持线上开户
	/**
	 * The list adapter treats a null value here, or one whose account number is "", as a
	 * department without online account opening.
	 */
	public OpenAccountInfo openAccountModel = null;
	public OpenAccountInfo openFinancingAccountModel = null;
	public String advertise = "";
	/**
	 * Kept as text, with "0" as the default rather than "".
	 */
	public String star = "0";//营业部推荐星级，默认为0
	/**
	 * The dial button handles each case differently: null does nothing, an empty array shows a
	 * toast, one entry is dialled and several open a choice list.
	 */
	public String[] tellist = null;//营业部电话
	public boolean isOpenAdvertise = false;//营业部自己的开户推广栏是否已经打开了
	public SalesDepartmentListModel() {
		super();
	}

	/**
	 * Assigns nine fields. Fields not set here, such as onlineaccount, star, advertise and the
	 * account-info references, keep their defaults.
	 */
	public SalesDepartmentListModel(String logo, String sales_department_address,
			String sales_department_name, String sales_department_code,
			String sales_department_distance, String rank, String recommand,
			String lauSaledept, String lonSaledept, String[] tellist) {
		super();
		this.sales_department_address = sales_department_address;
		this.sales_department_name = sales_department_name;
		this.sales_department_code = sales_department_code;
		this.sales_department_distance = sales_department_distance;
		this.rank = rank;
		this.recommand = recommand;
		this.lauSaledept = lauSaledept;
		this.lonSaledept = lonSaledept;
		this.tellist = tellist;
	}

	public boolean isOpenAdvertise() {
		return isOpenAdvertise;
	}

	public void setOpenAdvertise(boolean isOpenAdvertise) {
		this.isOpenAdvertise = isOpenAdvertise;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to its entries show in this
	 * model.
	 */
	public String[] getTellist() {
		return tellist;
	}

	public void setTellist(String[] tellist) {
		this.tellist = tellist;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRecommand() {
		return recommand;
	}

	public void setRecommand(String recommand) {
		this.recommand = recommand;
	}

	public String getSales_department_address() {
		return sales_department_address;
	}

	public void setSales_department_address(String sales_department_address) {
		this.sales_department_address = sales_department_address;
	}

	public String getSales_department_name() {
		return sales_department_name;
	}

	public void setSales_department_name(String sales_department_name) {
		this.sales_department_name = sales_department_name;
	}

	public String getSales_department_code() {
		return sales_department_code;
	}

	public void setSales_department_code(String sales_department_code) {
		this.sales_department_code = sales_department_code;
	}

	public String getSales_department_distance() {
		return sales_department_distance;
	}

	public void setSales_department_distance(String sales_department_distance) {
		this.sales_department_distance = sales_department_distance;
	}

	public String getLauSaledept() {
		return lauSaledept;
	}

	public void setLauSaledept(String lauSaledept) {
		this.lauSaledept = lauSaledept;
	}

	public String getLonSaledept() {
		return lonSaledept;
	}

	public void setLonSaledept(String lonSaledept) {
		this.lonSaledept = lonSaledept;
	}

	public String getSale_logo_url() {
		return sale_logo_url;
	}

	public void setSale_logo_url(String sale_logo_url) {
		this.sale_logo_url = sale_logo_url;
	}

	public String getOnlineaccount() {
		return onlineaccount;
	}

	public void setOnlineaccount(String onlineaccount) {
		this.onlineaccount = onlineaccount;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public OpenAccountInfo getOpenAccountModel() {
		return openAccountModel;
	}

	public OpenAccountInfo getOpenFinancingAccountModel() {
		return openFinancingAccountModel;
	}

	public void setOpenAccountModel(OpenAccountInfo openAccountModel) {
		this.openAccountModel = openAccountModel;
	}

	public void setOpenFinancingAccountModel(
			OpenAccountInfo openFinancingAccountModel) {
		this.openFinancingAccountModel = openFinancingAccountModel;
	}

	public String getAdvertise() {
		return advertise;
	}

	public void setAdvertise(String advertise) {
		this.advertise = advertise;
	}
}
