/*
 * Edit-form state for a periodic fixed investment plan, kept as strings bound to views. Setting
 * the start or end date also fills in a display form through parseToDisplayDateString, so views
 * bound to the display dates update with no extra call. getBtnState decides whether submitting is
 * allowed from the values passed in, not from the fields. clearData resets the form and can
 * optionally keep the fund code and start date.
 */
package com.evtanix.android.weituo.openfund.datamodel;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import unnamed.NumberUtil;
import unnamed.SubstringUtil;

/**
 * 周期定投编辑页面的数据Model
 *
 */
public class OpenFundDTDataModel extends BaseObservable {

    // 基金代码
    public String fundCode;
    // 基金公司交易账号：fundCompanyCode=gsjydm
    public String fundCompanyCode;
    // 基金名称
    public String fundName;
    // 基金净值
    public String fundJz;
    // 品种代码
    public String pzdm;
    // 扣款日期
    public String kkrq;
    // 风险等级
    public String riskLevel;
    // 定投金额
    public String dtje;
    // 最小定投金额
    public String minDTJE;

    // 扣款周期
    public String kkzq;
    // 申请编号
    public String sqbh;
    // 起始日期
    public String startDate;
    // 结束日期
    public String endDate;
    // 签约类型
    public String qmlx;
    public String sffs;
    // 扣款方式code，清空时默认为 0
    public String chargeMethodValue;
    // 合同编号
    public String htbh;
    // 基金账号
    public String jjzh;
    public String tzms;
    // 产品编码
    public String cpbm;
    /**
     * Display copies of startDate and endDate, written only through the private setters called
     * from setStartDate and setEndDate.
     */
    public String diplayStartDate;
    public String displayEndDate;
    /**
     * clearData leaves this value in place.
     */
    public String fxrCode;

    @Bindable
    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
        notifyPropertyChanged(8);
    }

    public String getFundCompanyCode() {
        return fundCompanyCode;
    }

    public void setFundCompanyCode(String fundCompanyCode) {
        this.fundCompanyCode = fundCompanyCode;
    }

    @Bindable
    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
        notifyPropertyChanged(40);
    }

    @Bindable
    public String getFundJz() {
        return fundJz;
    }

    public void setFundJz(String fundJz) {
        this.fundJz = fundJz;
        notifyPropertyChanged(46);
    }

    @Bindable
    public String getPzdm() {
        return pzdm;
    }

    public void setPzdm(String pzdm) {
        this.pzdm = pzdm;
        notifyPropertyChanged(23);
    }

    @Bindable
    public String getKkrq() {
        return kkrq;
    }

    public void setKkrq(String kkrq) {
        this.kkrq = kkrq;
        notifyPropertyChanged(28);
    }

    @Bindable
    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
        notifyPropertyChanged(44);
    }

    @Bindable
    public String getDtje() {
        return dtje;
    }

    public void setDtje(String dtje) {
        this.dtje = dtje;
        notifyPropertyChanged(65);
    }

    @Bindable
    public String getKkzq() {
        return kkzq;
    }

    public void setKkzq(String kkzq) {
        this.kkzq = kkzq;
        notifyPropertyChanged(20);
    }

    public String getSqbh() {
        return sqbh;
    }

    public void setSqbh(String sqbh) {
        this.sqbh = sqbh;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
        // The raw value is stored first, then its display form is derived and notified. Clearing
        // with "" therefore also clears diplayStartDate.
        setDiplayStartDate(parseToDisplayDateString(startDate));
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
        setDisplayEndDate(parseToDisplayDateString(this.endDate));
    }

    // yyyyMMdd 格式转为 yyyy/MM/dd，其他格式原样返回
    private String parseToDisplayDateString(String endDate) {

        // Null or empty input gives "" so the bound display text is blank instead of null.
        if (TextUtils.isEmpty(endDate)) {
            return "";
        }

        // A 10-character value is taken as already in display form and returned as it is.
        if (endDate.length() == 10) {
            return endDate;
        }

        // An 8-character value abcdefgh becomes abcd/ef/gh through the 4/2/2 split. Any other
        // length, such as 9, is returned unchanged.
        if (endDate.length() == 8) {
            endDate = SubstringUtil.substring(endDate, 0, 4) + "/" +
                    SubstringUtil.substring(endDate, 4, 6) + "/" +
                    SubstringUtil.substring(endDate, 6, 8);
        }

        return endDate;
    }

    @Bindable
    public String getQmlx() {
        return qmlx;
    }

    public void setQmlx(String qmlx) {
        this.qmlx = qmlx;
        notifyPropertyChanged(12);
    }

    @Bindable
    public String getSffs() {
        return sffs;
    }

    public void setSffs(String sffs) {
        this.sffs = sffs;
        notifyPropertyChanged(56);
    }

    /**
     * Returns true only when fundCode is exactly 6 characters, timeInterval is non-empty, and
     * amount is numeric and not zero. For example, with code "123456" and a non-empty interval,
     * amount "100" gives true, while "0" or "abc" gives false.
     */
    public boolean getBtnState(String fundCode, String amount, String timeInterval) {

        if (TextUtils.isEmpty(fundCode)
                || fundCode.length() != 6
                || TextUtils.isEmpty(timeInterval)) {
            return false;
        }

        // The && short-circuit means Float.valueOf only runs on text that NumberUtil.isNumeric has
        // already accepted.
        if (NumberUtil.isNumeric(amount) && Float.valueOf(amount) != 0) {
            return true;
        }

        return false;

    }

    public String getChargeMethodValue() {
        return chargeMethodValue;
    }

    public void setChargeMethodValue(String chargeMethodValue) {
        this.chargeMethodValue = chargeMethodValue;
    }

    public String getHtbh() {
        return htbh;
    }

    public void setHtbh(String htbh) {
        this.htbh = htbh;
    }

    public String getJjzh() {
        return jjzh;
    }

    public void setJjzh(String jjzh) {
        this.jjzh = jjzh;
    }

    public String getTzms() {
        return tzms;
    }

    public void setTzms(String tzms) {
        this.tzms = tzms;
    }

    public String getCpbm() {
        return cpbm;
    }

    public void setCpbm(String cpbm) {
        this.cpbm = cpbm;
    }

    @Bindable
    public String getDiplayStartDate() {
        return diplayStartDate;
    }

    private void setDiplayStartDate(String diplayStartDate) {
        this.diplayStartDate = diplayStartDate;
        notifyPropertyChanged(22);
    }

    @Bindable
    public String getDisplayEndDate() {
        return displayEndDate;
    }

    private void setDisplayEndDate(String displayEndDate) {
        this.displayEndDate = displayEndDate;
        notifyPropertyChanged(78);
    }

    @Bindable
    public String getMinDTJE() {
        return minDTJE;
    }

    public void setMinDTJE(String minDTJE) {
        this.minDTJE = minDTJE;
        notifyPropertyChanged(79);
    }

    public String getFxrCode() {
        return fxrCode;
    }

    public void setFxrCode(String fxrCode) {
        this.fxrCode = fxrCode;
    }

    /**
     * Resets the form for a new entry. The flags let a caller keep the fund code and start date;
     * the end date is always cleared. The notifying setters refresh bound views, and the display
     * dates are cleared through setStartDate and setEndDate.
     */
    public void clearData(boolean clearFundCode, boolean clearStartDate) {
        if (clearFundCode) {
            setFundCode("");
        }
        setFundName("");
        setPzdm("");
        if (clearStartDate) {
            setStartDate("");
        }
        setEndDate("");
        setSffs("");
        // The only field reset to a non-empty value; the rest become "".
        setChargeMethodValue("0");
        setKkrq("");
        setQmlx("");
        setKkzq("");
        setRiskLevel("");
        setDtje("");
        setFundJz("");
        // From here on the setters do not notify, so these fields change without any view refresh.
        setFundCompanyCode("");
        setMinDTJE("");

        setSqbh("");
        setHtbh("");
        setJjzh("");
        setTzms("");
        setCpbm("");
    }
}
