/*
 * State for the dividend-mode setting screen: the chosen fund, its current and selected dividend
 * mode, and a holdings list parsed from a table response. parseHoldingsData turns the table's
 * per-column arrays into one HoldingRow per table row for the ids listed in ids. setFhfsArrays
 * sets the selected mode and its index from dqFhfs, so dqFhfs must be set before the options array
 * for the current mode to be preselected.
 */
package com.evtanix.android.weituo.openfund.datamodel;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金分红设置界面的数据DataModel
 */
public class OpenFundFHSZDataModel extends BaseObservable {

    // 基金名称
    public String fundName;
    // 基金代码
    public String fundCode;
    // 分红方式
    public String fhfs;
    // 当前分红方式
    public String dqFhfs;
    public String sffs;
    // 存放分红方式的字符串数组的值
    public String[] fhfsArrays;
    // 风险等级
    public String riskLevel;
    // 当前分红方式的数组index
    public int fhfsIndex;
    // 当前份额
    public String dqfe;
    // 基金持仓参数dataids
    public int[] ids = {2607, 2606, 2616, 2633};
    // 持仓基金列表数据
    public List<HoldingRow> fundList;

    /**
     * One holdings row. Each field holds the cell for the data id in its name, and stays null when
     * the table has no data for that column.
     */
    public class HoldingRow {
        public String value2607;
        public String value2606;
        public String value2616;
        public String value2633;
    }

    public void parseHoldingsData(StuffTableStruct struct) {
        int row = struct.getRow();
        int col = ids.length;
        // Grid of rows by ids. It is filled column by column because the struct returns whole
        // columns, then read row by row.
        String[][] fundArray = new String[row][col];
        String[] data;
        for (int i = 0; i < col; i++) {
            data = struct.getData(ids[i]);
            // A column with no data leaves its cells null instead of failing.
            if (data != null) {
                for (int j = 0; j < row; j++) {
                    fundArray[j][i] = data[j];
                }
            }
        }
        // Clears the existing list instead of replacing it, so anyone holding the list from
        // getFundList sees the new rows.
        if (fundList == null) {
            fundList = new ArrayList<>();
        } else {
            fundList.clear();
        }
        // For example, with two rows and column 2606 returning {"a","b"} at k=1, row 0 gets
        // value2606 "a" and row 1 gets "b".
        for (int j = 0; j < row; j++) {
            HoldingRow obj = new HoldingRow();
            for (int k = 0; k < col; k++) {
                if (2607 == ids[k]) {
                    obj.value2607 = fundArray[j][k];
                } else if (2606 == ids[k]) {
                    obj.value2606 = fundArray[j][k];
                } else if (2616 == ids[k]) {
                    obj.value2616 = fundArray[j][k];
                } else if (2633 == ids[k]) {
                    obj.value2633 = fundArray[j][k];
                }
            }
            fundList.add(obj);
        }
    }

    public List<HoldingRow> getFundList() {
        return fundList;
    }

    public void setFundList(List<HoldingRow> fundList) {
        this.fundList = fundList;
    }

    @Bindable
    public String getFhfs() {
        return fhfs;
    }

    public void setFhfs(String fhfs) {
        this.fhfs = fhfs;
        notifyPropertyChanged(15);
    }

    public int getFhfsIndex() {
        return fhfsIndex;
    }

    public void setFhfsIndex(int fhfsIndex) {
        this.fhfsIndex = fhfsIndex;
    }

    @Bindable
    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
        notifyPropertyChanged(8);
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
    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
        notifyPropertyChanged(44);
    }

    public String[] getFhfsArrays() {
        return fhfsArrays;
    }

    /**
     * Setting the options always re-derives the selected mode and index through initDefaultFhfs.
     */
    public void setFhfsArrays(String[] fhfsArrays) {
        this.fhfsArrays = fhfsArrays;
        initDefaultFhfs();
    }

    /**
     * dqFhfs is cleared before the options are set to null, and initDefaultFhfs does nothing for a
     * null array, so fhfs and the index stay at "" and 0. fundList and dqfe are left as they were.
     */
    public void clearData() {
        setFundName("");
        setFundCode("");
        setFhfs("");
        setFhfsIndex(0);
        setDqFhfs("");
        setSffs("");
        setFhfsArrays(null);
        setRiskLevel("");
    }

    /**
     * True only when both the current mode and the passed text are non-empty.
     */
    public boolean getBtnState(String dqFhfs, String text) {

        if (TextUtils.isEmpty(dqFhfs) || TextUtils.isEmpty(text)) {
            return false;
        }
        return true;
    }

    @Bindable
    public String getSffs() {
        return sffs;
    }

    public void setSffs(String sffs) {
        this.sffs = sffs;
        notifyPropertyChanged(56);
    }


    @Bindable
    public String getDqFhfs() {
        return dqFhfs;
    }

    public void setDqFhfs(String dqFhfs) {
        this.dqFhfs = dqFhfs;
        notifyPropertyChanged(43);
    }


    /**
     * 根据 {@link OpenFundFHSZDataModel#dqFhfs} 来初始赋值{@link OpenFundFHSZDataModel#fhfsIndex} ,包括index,fhfs的值
     */
    private void initDefaultFhfs() {
        // Defaults to the first option at index 0. If dqFhfs exactly matches an option, that
        // option's index and value are used instead. For example, with options {"A","B"}, a dqFhfs
        // of "B" gives index 1 and "B", while "C" gives index 0 and "A". A null or empty array
        // leaves fhfs and the index unchanged.
        if (fhfsArrays != null && fhfsArrays.length > 0) {
            setFhfsIndex(0);
            setFhfs(fhfsArrays[0]);
            if (!TextUtils.isEmpty(getDqFhfs())) {
                for (int i = 0; i < fhfsArrays.length; i++) {
                    if (getDqFhfs().equals(fhfsArrays[i])) {
                        setFhfsIndex(i);
                        setFhfs(getDqFhfs());
                        return;
                    }
                }
            }
        }
    }
}
