/*
 * Holds one customer's overall stock position figures as plain strings: total market value, total
 * profit and loss, the date of that profit and loss, the cumulative and daily profit ratios, and
 * the daily profit amount. It is Serializable so the whole object can be passed or stored at once.
 * isDataLegal tells callers whether the required figures are present before they use them.
 */
package com.evtanix.android.view.chicang;

import android.text.TextUtils;

import java.io.Serializable;

public class TotalRatioModel implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
     */
    public static final long serialVersionUID = -9076844419582155068L;
    public String vc_custid; // 客户id
    public String nd_holdshare_totalamount; // 股票总市值(股票 当前市值合计)
    public String pureincome_total; // 股票 盈亏合计
    public String holdshare_date; // 盈亏日期(股票 发生盈亏的日期)
    public String totalprofitratio; // 累计盈亏率
    public String dayprofitratio; // 当日盈亏率
    public String nd_profit_lossmount; // 当日盈亏额（￥）

    public String getDayprofitratio() {
        return dayprofitratio;
    }

    public String getHoldshare_date() {
        return holdshare_date;
    }

    public String getNd_holdshare_totalamount() {
        return nd_holdshare_totalamount;
    }

    public String getNd_profit_lossmount() {
        return nd_profit_lossmount;
    }

    public String getPureincome_total() {
        return pureincome_total;
    }

    public String getTotalprofitratio() {
        return totalprofitratio;
    }

    public String getVc_custid() {
        return vc_custid;
    }
    
    /**
     * True only when every field except holdshare_date is non-null and non-empty, so the date may
     * be missing. For example, an empty dayprofitratio alone makes this false. TextUtils.isEmpty
     * only checks length, so a string of spaces still passes.
     */
    public boolean isDataLegal(){
    	boolean res = !(TextUtils.isEmpty(vc_custid) 
    	        || TextUtils.isEmpty(nd_holdshare_totalamount)
    	        || TextUtils.isEmpty(pureincome_total)
    	        || TextUtils.isEmpty(totalprofitratio)
    	        || TextUtils.isEmpty(dayprofitratio)
    	        || TextUtils.isEmpty(nd_profit_lossmount)
    	        );
		return res;
    }

    public void setDayprofitratio(String dayprofitratio) {
        this.dayprofitratio = dayprofitratio;
    }

    public void setHoldshare_date(String holdshare_date) {
        this.holdshare_date = holdshare_date;
    }

    public void setNd_holdshare_totalamount(String nd_holdshare_totalamount) {
        this.nd_holdshare_totalamount = nd_holdshare_totalamount;
    }

    public void setNd_profit_lossmount(String nd_profit_lossmount) {
        this.nd_profit_lossmount = nd_profit_lossmount;
    }

    public void setPureincome_total(String pureincome_total) {
        this.pureincome_total = pureincome_total;
    }

    public void setTotalprofitratio(String totalprofitratio) {
        this.totalprofitratio = totalprofitratio;
    }

    public void setVc_custid(String vc_custid) {
        this.vc_custid = vc_custid;
    }

    /**
     * Prints every field, including the date that isDataLegal ignores, with null shown for unset
     * fields.
     */
    @Override
    public String toString() {
        return "TotalRatioModel ["
                + "vc_custid=" + vc_custid
                + ", nd_holdshare_totalamount=" + nd_holdshare_totalamount
                + ", pureincome_total=" + pureincome_total
                + ", holdshare_date=" + holdshare_date
                + ", totalprofitratio=" + totalprofitratio
                + ", dayprofitratio=" + dayprofitratio
                + ", nd_profit_lossmount=" + nd_profit_lossmount
                + "]";
    }
}
