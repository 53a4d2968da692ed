/*
 * Keeps the state of the fund purchase (申购) form for data binding: the default and entered amount,
 * the available money, the fee modes and four risk-notice texts. notifyDataArravied hands the
 * incoming StuffCtrlStruct to the detail info created in the constructor, then sets each field.
 * The bindable setters fire notifyPropertyChanged. clearData resets these fields. The helper
 * methods turn this state into the button state, the selector visibility and its default, and a
 * script argument string.
 */
package com.evtanix.android.weituo.openfund.datamodel;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.Bindable;

import org.json.JSONObject;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import unnamed.StringUtils4;

/**
 * 申购
 *
 */
public class OpenFundSgDataModel extends OpenFundBaseDataModel {
    /**
     * Field id whose formatted content becomes the default sgAmount when data arrives.
     */
    public static final int DATAID_SGAMOUNT = 36677; // 申购金额
    public String sgAmount;
    public String avalibleMoney; // 可用金额
    /**
     * One fee mode per line of server text; entry zero is the default, and null or empty hides the
     * selector.
     */
    public String[] chargeMode;
    public FxToastInfo fxToast; // 风险提示信息

    /**
     * A non-static inner class, so each instance is tied to a model; it stores the risk texts in
     * the order given.
     */
    public class FxToastInfo {
        public String firstValue;
        public String secondValue;
        public String thirdValue;
        public String fourthValue;

        public FxToastInfo(String firstValue, String secondValue, String thirdValue, String fourthValue) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
            this.fourthValue = fourthValue;
        }

        /**
         * Each value is quoted as a JS string literal by JSONObject.quote. For example, a, b, c, d
         * gives "a","b","c","d". A null field is written as "".
         */
        public String toJsString() {
            return JSONObject.quote(firstValue) + "," + JSONObject.quote(secondValue) + "," + JSONObject.quote(thirdValue) + "," + JSONObject.quote(fourthValue);
        }
    }

    /**
     * Detail info is built from the four arrays here, and clearData and notifyDataArravied use it
     * through getOpenFundDetailInfo.
     */
    public OpenFundSgDataModel(String[] titles, int[] lableIDS, int[] keys, int[] order) {
        OpenFundDetailInfo details = new OpenFundDetailInfo(titles, lableIDS, keys, order);
        setOpenFundDetailInfo(details);
    }

    /**
     * @param bFully true 表示完全清除。false 表示只清除交易代码相关的信息
     */
    public void clearData(boolean bFully) {
        // A partial clear keeps the fund code; avalibleMoney is left untouched by either mode.
        if (bFully) {
            setFundCode(null);
        }
        setFundName(null);
        setSgAmount(null); // 申购金额
        setChargeMode(null);
        getOpenFundDetailInfo().clearData();
        setFxToast(null);
    }

    @Bindable
    public String getAvalibleMoney() {
        return avalibleMoney;
    }

    public void setAvalibleMoney(String avalibleMoney) {
        this.avalibleMoney = avalibleMoney;
        // Sends the data-binding property id so bound views reload; setSgAmount and setChargeMode
        // use their own ids.
        notifyPropertyChanged(33);
    }

    /**
     * 买入按钮是否可用的逻辑
     */
    public boolean getBtnState(String fundCode, String sgAmount, String avalibleMoney) {
        // An empty code, amount or balance returns false; the balance is not compared with the
        // amount.
        if (TextUtils.isEmpty(fundCode) || TextUtils.isEmpty(sgAmount) || TextUtils.isEmpty(avalibleMoney)) {
            return false;
        } else if (StringUtils4.isNumeric(sgAmount) && Float.valueOf(sgAmount) != 0) {
            return true;
        }
        return false;
    }

    @Bindable
    public String getSgAmount() {
        return sgAmount;
    }

    public void setSgAmount(String sgAmount) {
        this.sgAmount = sgAmount;
        notifyPropertyChanged(19);
    }

    /**
     * VISIBLE only when the array holds at least one entry.
     */
    public int getChargeModeVisibleState(String[] chargeMode) {
        if (chargeMode == null || chargeMode.length == 0) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    /**
     * Empty string when there are no fee modes; otherwise {"A","B"} gives "A".
     */
    public String getChargeModeDefaultValue(String[] chargeMode) {
        if (chargeMode != null && chargeMode.length > 0) {
            return chargeMode[0];
        }
        return "";
    }

    @Bindable
    public String[] getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(String[] chargeMode) {
        this.chargeMode = chargeMode;
        notifyPropertyChanged(73);
    }

    public FxToastInfo getFxToast() {
        return fxToast;
    }

    public void setFxToast(FxToastInfo fxToast) {
        // No property change is sent here, so views pick up a new toast only when they next read
        // it.
        this.fxToast = fxToast;
    }

    /**
     * Returns an empty string for a null toast instead of four quoted blanks.
     */
    public String getFxToastToJs() {
        if (fxToast != null) {
            return fxToast.toJsString();
        }
        return "";
    }

    @Override
    public void notifyDataArravied(StuffCtrlStruct ctrlStruct) {

        // 交给详情信息处理
        getOpenFundDetailInfo().notifyDataArravied(ctrlStruct);

        // The detail info has already consumed ctrlStruct; each field below is passed through
        // formatData.
        String fundName = formatData(ctrlStruct.getCtrlContent(36686));
        setFundName(fundName);

        // 申购默认金额
        String defaultSgAmount = formatData(ctrlStruct.getCtrlContent(DATAID_SGAMOUNT));
        setSgAmount(defaultSgAmount);

        // 可用余额
        String anableAvailableValue = formatData(ctrlStruct.getCtrlContent(36679));
        setAvalibleMoney(anableAvailableValue);

        // 费率列表
        String chargeModeValue = ctrlStruct.getCtrlContent(36684);

        // Null or empty content keeps the old list, and whitespace-only content sets null. For
        // example "A\nB\n" becomes {"A","B"}.
        if (!TextUtils.isEmpty(chargeModeValue)) {
            chargeModeValue = chargeModeValue.trim();
            if (TextUtils.isEmpty(chargeModeValue)) {
                setChargeMode(null);
            } else {
                String[] chargeModeList = chargeModeValue.split("\n");
                setChargeMode(chargeModeList);
            }
        }

        // 风险提示信息
        String ff_rxjs = ctrlStruct.getCtrlContent(36833);
        // Together with the value read just above, these contents are formatted into a new toast
        // on each arrival, replacing the old one.
        String ff_rygm = ctrlStruct.getCtrlContent(36747);
        String ff_fxts = ctrlStruct.getCtrlContent(36797);
        String ffRisk = ctrlStruct.getCtrlContent(36686);

        // 生成风险信息
        setFxToast(new FxToastInfo(formatData(ff_rxjs), formatData(ff_rygm), formatData(ff_fxts), formatData(ffRisk)));
    }

}
