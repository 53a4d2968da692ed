/*
 * Holds the redemption form state for data binding. notifyDataArravied hands the StuffCtrlStruct
 * to the detail info, then sets available shares and the fund name, and builds a combined
 * code-and-name label from them. Only the share-count, available-share and code-name setters
 * notify bound views; the shareholder account and charge mode are plain fields. getBtnState checks
 * the entered share count before enabling the button.
 */
package com.evtanix.android.weituo.openfund.datamodel;

import android.text.TextUtils;

import androidx.databinding.Bindable;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import unnamed.StringUtils4;

/**
 * 赎回
 *
 */
public class OpenFundShDataModel extends OpenFundBaseDataModel {
    public String shuHuiFenE;      // 赎回份额
    public String avalibleFe;      // 可用份额
    public String codeName;        // 基金代码和名称，中间以空格分隔
    public String gdzh;            // 股东账号
    public String chargeMode;      // 收费方式

    public OpenFundShDataModel(String[] titles, int[] lableIDS, int[] keys, int[] order) {
        OpenFundDetailInfo details = new OpenFundDetailInfo(titles, lableIDS, keys, order);
        setOpenFundDetailInfo(details);
    }

    /**
     * 清除数据
     */
    public void clearData() {
        setFundCode(null);
        setFundName(null);
        setCodeName(null);
        setChargeMode(null);
        setShuHuiFenE(null);
        setAvalibleFe(null);
        setGdzh(null);
        getOpenFundDetailInfo().clearData();
    }

    /**
     * 按钮是否可用的逻辑
     */
    public boolean getBtnState(String fundCode, String shuhuiFen, String avalbileFe) {
        // Only the share count is parsed. For example, "100" enables the button and "0" does not;
        // available shares just have to be non-empty.
        if (TextUtils.isEmpty(fundCode) || TextUtils.isEmpty(shuhuiFen) || TextUtils.isEmpty(avalbileFe)) {
            return false;
        } else if (StringUtils4.isNumeric(shuhuiFen) && Float.valueOf(shuhuiFen) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 赎回份额
     */
    @Bindable
    public String getShuHuiFenE() {
        return shuHuiFenE;
    }

    public void setShuHuiFenE(String shuHuiFenE) {
        this.shuHuiFenE = shuHuiFenE;
        notifyPropertyChanged(57);
    }

    /**
     * 可用份额
     */
    @Bindable
    public String getAvalibleFe() {
        return avalibleFe;
    }

    public void setAvalibleFe(String avalibleFe) {
        this.avalibleFe = avalibleFe;
        notifyPropertyChanged(47);
    }

    /**
     * 基金代码和名称
     */
    @Bindable
    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
        notifyPropertyChanged(58);
    }

    /**
     * 股东账号
     */
    public String getGdzh() {
        return gdzh;
    }

    public void setGdzh(String gdzh) {
        this.gdzh = gdzh;
    }

    /**
     * 收费方式
     */
    public String getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode) {
        this.chargeMode = chargeMode;
    }

    /**
     * The shareholder account and charge mode are not touched here, so they keep whatever was set
     * earlier.
     */
    @Override
    public void notifyDataArravied(StuffCtrlStruct ctrlStruct) {

        // 交给详情信息处理
        getOpenFundDetailInfo().notifyDataArravied(ctrlStruct);

        // 可用份额
        String avalibleFe = formatData(ctrlStruct.getCtrlContent(36679));
        setAvalibleFe(avalibleFe);

        String fundName = formatData(ctrlStruct.getCtrlContent(36686));
        setFundName(fundName);
        // 格式为 代码、空格、名称
        setCodeName(getFundCode() + "        " + getFundName());

    }

}
