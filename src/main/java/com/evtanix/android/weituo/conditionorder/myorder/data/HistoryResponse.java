/*
 * Wraps a trade-history reply in which ex_data, error_code and error_msg are bound by Gson
 * annotations. The nested ExData has unannotated fields, so its JSON keys must equal the field
 * names. The outer get methods read through exData and turn its values into display strings,
 * returning null or "--" when exData is absent.
 */
package com.evtanix.android.weituo.conditionorder.myorder.data;

import com.google.gson.annotations.SerializedName;

import unnamed.DateUtil;

public class HistoryResponse {

    @SerializedName("ex_data")
    public ExData exData;

    @SerializedName("error_code")
    public String  errorCode;

    @SerializedName("error_msg")
    public String  errorMsg;
    
    /**
     * 获取成交时间
     */
    public String getCjTime() {
        // Joins the date, reformatted by DateUtil.formatDate with the pattern yyyy-MM-dd, to the
        // raw time with two spaces between them. A null cjsj is appended as the text null by
        // string concatenation.
        if (exData != null) {
            String cjTime = exData.cjrq;
            String cjsj = exData.getCjsj();
            return DateUtil.formatDate(cjTime, "yyyy-MM-dd") + "  " + cjsj;
        }
        return null;
    }

    /**
     * 获取成交价格
     */
    public String getCjjg() {
        if (exData != null){
            // String.valueOf gives Java's double text, so 12.5 becomes "12.5" and 10 becomes
            // "10.0".
            return String.valueOf(exData.getCjjg());
        }
        return "--";
    }

    /**
     * 获取成交时间
     */
    public String getCjsj() {
        // Returns null rather than "--" when exData is missing, unlike the price and quantity
        // getters.
        if (exData != null) {
            return exData.getCjsj();
        }
        return null;
    }

    /**
     * 获取成交数量
     */
    public String getCjsl() {
        if (exData != null) {
            // cjsl is an int, so 300 shows as "300"; an absent key leaves it at 0, which shows as
            // "0".
            return String.valueOf(exData.getCjsl());
        }
        return "--";
    }


    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ExData getExData() {
        return exData;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExData(ExData exData) {
        this.exData = exData;
    }

    public static class ExData {
        public double cjjg;
        public String cjrq;
        public String cjsj;
        public int cjsl;
        public String htbh;
        public String zqdm;
        public String zqmc;

        public double getCjjg() {
            return cjjg;
        }

        public String getCjrq() {
            return cjrq;
        }

        public String getCjsj() {
            return cjsj;
        }

        public int getCjsl() {
            return cjsl;
        }

        public String getHtbh() {
            return htbh;
        }

        public String getZqdm() {
            return zqdm;
        }

        public String getZqmc() {
            return zqmc;
        }

        public void setCjjg(double cjjg) {
            this.cjjg = cjjg;
        }

        public void setCjrq(String cjrq) {
            this.cjrq = cjrq;
        }

        public void setCjsj(String cjsj) {
            this.cjsj = cjsj;
        }

        public void setCjsl(int cjsl) {
            this.cjsl = cjsl;
        }

        public void setHtbh(String htbh) {
            this.htbh = htbh;
        }

        public void setZqdm(String zqdm) {
            this.zqdm = zqdm;
        }

        public void setZqmc(String zqmc) {
            this.zqmc = zqmc;
        }
    }
}
