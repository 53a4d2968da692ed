/*
 * Holds one fund row as plain strings, with getters and setters. isDataLegal requires all nine
 * string fields to be non-empty before the row is used. toString prints every field for logging.
 */
package com.evtanix.android.view.chicang;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable so rows can travel inside DataRatioModel, which is also Serializable.
 */
public class DayRatioModel implements Serializable
{

    public static final long serialVersionUID = -4892716806627765201L;

    /**
     * Every field of this class, this one included, must be non-empty for isDataLegal to return
     * true.
     */
    public String vc_fundcode;

    public String vc_fundname;

    //持有金额
    public String nd_holdshare_amount;

    public String pureincome;

    //盈亏
    public String nd_profit_lossmount;

    //收益率
    public String dayprofitratio;
    //日期戳
    public String nav_date;

    //7天年化收益
    public String f001n_fund33;

    //份额
    public String holdshare;

    public String getVc_fundcode() {
        return vc_fundcode;
    }

    public String getVc_fundname() {
        return vc_fundname;
    }

    public String getNd_holdshare_amount() {
        return nd_holdshare_amount;
    }

    public String getPureincome() {
        return pureincome;
    }

    public String getNd_profit_lossmount() {
        return nd_profit_lossmount;
    }

    public String getDayprofitratio() {
        return dayprofitratio;
    }

    public String getNav_date() {
        return nav_date;
    }

    public String getF001n_fund33() {
        return f001n_fund33;
    }

    public String getHoldshare() {
        return holdshare;
    }

    /**
     * 判断解析的数据结构是否可用
     *
     * @return
     */
    public boolean isDataLegal() {

        // TextUtils.isEmpty treats both null and "" as empty, while a value of spaces only still
        // passes. The checks return at the first empty field, so the order has no effect on the
        // result.
        if (TextUtils.isEmpty(vc_fundcode)) {
            return false;
        }
        if (TextUtils.isEmpty(vc_fundname)) {
            return false;
        }
        if (TextUtils.isEmpty(nd_holdshare_amount)) {
            return false;
        }
        if (TextUtils.isEmpty(pureincome)) {
            return false;
        }
        if (TextUtils.isEmpty(nd_profit_lossmount)) {
            return false;
        }
        if (TextUtils.isEmpty(dayprofitratio)) {
            return false;
        }
        if (TextUtils.isEmpty(nav_date)) {
            return false;
        }
        if (TextUtils.isEmpty(f001n_fund33)) {
            return false;
        }
        if (TextUtils.isEmpty(holdshare)) {
            return false;
        }

        // Reached only when all nine fields hold at least one character. Numeric content is not
        // parsed or validated here.
        return true;


    }

    public void setVc_fundcode(String code) {
        this.vc_fundcode = code;
    }

    public void setVc_fundname(String name) {
        this.vc_fundname = name;
    }

    public void setNd_holdshare_amount(String percent) {
        this.nd_holdshare_amount = percent;
    }

    public void setPureincome(String income) {
        this.pureincome = income;
    }

    public void setNd_profit_lossmount(String profit) {
        this.nd_profit_lossmount = profit;
    }

    public void setDayprofitratio(String profitRatio) {
        this.dayprofitratio = profitRatio;
    }

    public void setNav_date(String navData) {
        this.nav_date = navData;
    }

    /**
     * The value stored here is one of the nine fields isDataLegal requires.
     */
    public void setF001n_fund33(String sevendayprofitratio) {
        this.f001n_fund33 = sevendayprofitratio;
    }

    public void setHoldshare(String holdshare) {
        this.holdshare = holdshare;
    }


    @Override
    public String toString() {
        // Null fields appear as the text "null", which makes missing values visible in logs.
        return "DayRatioModel [vc_fundcode=" + vc_fundcode + ", vc_fundname="
                + vc_fundname + ", nd_holdshare_amount=" + nd_holdshare_amount
                + ", pureincome=" + pureincome + ", nd_profit_lossmount="
                + nd_profit_lossmount + ", dayprofitratio=" + dayprofitratio
                + ", nav_date=" + nav_date + ", f001n_fund33=" + f001n_fund33
                + ", holdshare=" + holdshare + "]";
    }

}
