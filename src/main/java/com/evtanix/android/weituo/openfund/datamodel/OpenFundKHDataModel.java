/*
 * Handles picking fund companies when opening a fixed investment account. It parses the company
 * table into a list of checkable FundCompanyModel rows and records the chosen ones in
 * selectFundCompany, keyed by list position. Each change to a check goes through
 * setSelectFundCompanyData, which updates the map and recomputes the select-all flag by comparing
 * the map size with the list size. setAllChecked also switches the button text. getBtnState allows
 * submitting once the given map holds any company.
 */
package com.evtanix.android.weituo.openfund.datamodel;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开放式基金 定投 开户界面
 */
public class OpenFundKHDataModel extends BaseObservable {

    public static final String ALL_CHECKED_TEXT = "全选";
    public static final String ALL_UNCHECKED_TEXT = "取消全选";

    //记录请求回来的基金公司数据的选择index和公司代码
    public Map<Integer, String> selectFundCompany = new HashMap<>();
    // 基金公司列表
    public List<FundCompanyModel> fundCompanyModels = new ArrayList<>();

    public boolean allChecked;     // 是否是全选状态,默认是false
    /**
     * Starts as ALL_CHECKED_TEXT, which is also what setAllChecked(false) sets, so the text and
     * the flag agree from the start.
     */
    public String allCheckBoxText = ALL_CHECKED_TEXT; //全选按钮的显示文字


    /**
     * 基金公司的Model,绑定的列表数据
     */
    public class FundCompanyModel extends BaseObservable {
        public String fundCompanyCode;
        public String fundCompanyName;
        public boolean checked;

        @Bindable
        public String getFundCompanyCode() {
            return fundCompanyCode;
        }

        public void setFundCompanyCode(String fundCompanyCode) {
            this.fundCompanyCode = fundCompanyCode;
            notifyPropertyChanged(3);
        }

        @Bindable
        public String getFundCompanyName() {
            return fundCompanyName;
        }

        public void setFundCompanyName(String fundCompanyName) {
            this.fundCompanyName = fundCompanyName;
            notifyPropertyChanged(36);
        }

        @Bindable
        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
            notifyPropertyChanged(10);
        }

    }

    @Bindable
    public String getAllCheckBoxText() {
        return allCheckBoxText;
    }

    public void setAllCheckBoxText(String allCheckBoxText) {
        this.allCheckBoxText = allCheckBoxText;
        notifyPropertyChanged(49);
    }

    @Bindable
    public boolean isAllChecked() {
        return allChecked;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
        if (allChecked) {
            setAllCheckBoxText(ALL_UNCHECKED_TEXT);
        } else {
            setAllCheckBoxText(ALL_CHECKED_TEXT);
        }
        notifyPropertyChanged(71);
    }

    /**
     * 往此map中添加相关基金公司的数据
     */
    @Bindable
    public Map<Integer, String> getSelectFundCompany() {
        return selectFundCompany;
    }

    public void setSelectFundCompany(Map<Integer, String> selectFundCompany) {
        this.selectFundCompany = selectFundCompany;
        notifyPropertyChanged(30);
    }

    /**
     * Merges the table's columns by row index. The first header id gives the company code and the
     * second gives the name; any further columns are read but not stored. A row becomes a company
     * when either cell is non-empty. For example, codes {"001",""} and names {"X",""} produce one
     * company, 001/X, and row 1 is dropped.
     */
    public void handleTableList(StuffTableStruct stuffTableStruct) {
        //行数--款项的个数
        int row = stuffTableStruct.getRow();
        //请求的dataid:第一个是fundCompanyCode，第二个是fundCompanyName
        int[] dataIds = stuffTableStruct.getTableHeadId();
        // With no header ids the current company list stays untouched.
        if (dataIds == null) return;
        int dataIdsCount = dataIds.length;
        String[] data;

        //按行合并各列数据，同一下标的数据属于同一个基金公司

        Map<Integer, FundCompanyModel> fundCompanyModelTemp = new HashMap<>();

        for (int i = 0; i < dataIdsCount; i++) {
            data = stuffTableStruct.getData(dataIds[i]);
            if (data != null) {
                // 如果基金代码和基金名字其中任意一个不为空，就把数据加进去
                for (int j = 0; j < row; j++) {
                    if (!TextUtils.isEmpty(data[j])) {
                        FundCompanyModel temp = fundCompanyModelTemp.get(j);
                        if (temp == null) {
                            temp = new FundCompanyModel();
                        }
                        // Fields are set directly rather than through the notifying setters, since
                        // these models are not yet bound.
                        if (i == 0) { //第一个id
                            temp.fundCompanyCode = data[j];
                        } else if (i == 1) { //第二个id
                            temp.fundCompanyName = data[j];
                        }
                        fundCompanyModelTemp.put(j, temp);
                    }
                }
            }
        }

        // A table with no usable rows keeps the previous list instead of emptying it.
        if (fundCompanyModelTemp.size() > 0) {
            setFundCompanyModels(new ArrayList<>(fundCompanyModelTemp.values()));
        }
    }

    @Bindable
    public List<FundCompanyModel> getFundCompanyModels() {
        return fundCompanyModels;
    }

    /**
     * Keeps the same list instance and replaces its contents, so references taken from
     * getFundCompanyModels stay valid.
     */
    public void setFundCompanyModels(List<FundCompanyModel> fundCompanyModels) {
        this.fundCompanyModels.clear();
        this.fundCompanyModels.addAll(fundCompanyModels);
        notifyPropertyChanged(45);
    }

    /**
     * 是否是选中,或者为全选
     */
    public void setSelectFundCompanyData(int index, FundCompanyModel data) {

        if (data.isChecked()) { // 如果是选中
            getSelectFundCompany().put(index, data.getFundCompanyCode());
        } else { // 如果是未选中
            getSelectFundCompany().remove(index);
        }
        // 根据所有基金公司列表条目是否全部选中来判断,是否是全选状态
        if (getSelectFundCompany().size() == fundCompanyModels.size()) { // 表示当前是全选状态
            setAllChecked(true);
        } else { // 表示当前非全选状态
            setAllChecked(false);
        }

        notifyPropertyChanged(30);
    }

    /**
     * Adds an entry without recomputing allChecked; the caller is expected to set the select-all
     * state.
     */
    public void setAllSelectFundCompanyData(int index, String data) {
        getSelectFundCompany().put(index, data);
        notifyPropertyChanged(30);
    }

    /**
     * Removes by index only, without recomputing allChecked.
     */
    public void removeSelectFundCompanyData(int index, String data) {
        getSelectFundCompany().remove(index);
        notifyPropertyChanged(30);
    }

    public void clearSelectFundCompany() {
        getSelectFundCompany().clear();
        notifyPropertyChanged(30);
    }

    /**
     * Resets only the selection and the select-all state; the company list stays until
     * clearFundCompanyModels is called.
     */
    public void clearData() {
        clearSelectFundCompany();
        setAllChecked(false);
    }

    /**
     * Checks the map that is passed in, not the field.
     */
    public boolean getBtnState(Map<Integer, String> selectFundCompany) {
        if (selectFundCompany.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Empties the list without notifying, so bound views are not refreshed by this call.
     */
    public void clearFundCompanyModels() {
        fundCompanyModels.clear();
    }
}
