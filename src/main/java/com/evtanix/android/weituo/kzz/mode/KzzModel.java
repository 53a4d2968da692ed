/*
 * Holds one convertible-bond subscription entry. It builds the one-key request parameter from
 * code, quantity and market, accepts an entry only when code, name and price are all non-empty,
 * and makes field-by-field copies.
 */
package com.evtanix.android.weituo.kzz.mode;

import android.text.TextUtils;

import unnamed.ApplyStockModel;

public class KzzModel extends ApplyStockModel implements Cloneable{
    
    @Override
    public String buildOneKeyApplyParam() {
        StringBuffer model = new StringBuffer();
        // For code 123456, quantity 10 and market 沪 the result is "123456|10|2"; 深 gives 1, and
        // any other market adds no third field.
        model.append(mStockCode).append("|").append(mApplyNumber);
        if (mMarket.equals("沪")) {
            model.append("|").append("2");
        } else if (mMarket.equals("深")) {
            model.append("|").append("1");
        }
        return model.toString();
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(mStockCode) && !TextUtils.isEmpty(mStockName) && !TextUtils.isEmpty(mApplyPrice);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so objects the fields refer to are shared with
        // the original.
        KzzModel model = (KzzModel) super.clone();

        return model;
    }

}
