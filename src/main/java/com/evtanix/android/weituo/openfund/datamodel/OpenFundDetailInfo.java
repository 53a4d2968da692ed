/*
 * Builds the rows of a fund detail panel from parallel arrays of labels and data ids, then fills
 * each row's value from a control structure when data arrives. Each row keeps its data id, so
 * notifyDataArravied can look up content row by row. Null, empty or "null" content is shown as "".
 * The no-argument constructor leaves the list unset, so setFundDetailInfoModeList must be called
 * before notifyDataArravied or clearData.
 */
package com.evtanix.android.weituo.openfund.datamodel;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtanix.android.component.databinding.model.KeyValueDataModel;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放式基金 基金详细信息 DataModel
 */
public class OpenFundDetailInfo extends BaseObservable {

    // 展示内容的数据集合
    public List<KeyValueDataModel> fundDetailInfoModeList;

    public OpenFundDetailInfo() {
    }

    /**
     * 传递数据进来，根据数据创建相应的条目数据
     */
    public OpenFundDetailInfo(String[] name, int[] dataid, int[] hidenullItems, int[] clearItems) {

        if (name != null && name.length > 0) {

            if (name.length != dataid.length) {
                throw new RuntimeException("数据异常,itemName必须有数据，且与dataid一一对应");
            }

            boolean hasHidenullItems = false;  //是否有设置项为空隐藏item的情况
            List<Integer> hidenullItemsIndex = null; //为空隐藏的item的数据id
            // The hide and clear arrays are matched against data id values, not positions. For
            // example, hidenullItems {36676} marks every row whose dataid is 36676.
            if (hidenullItems != null && hidenullItems.length > 0) {
                hasHidenullItems = true;
                hidenullItemsIndex = new ArrayList<>();
                for (int index : hidenullItems) {
                    hidenullItemsIndex.add(index);
                }
            }

            boolean hasClearItems = false;  //是否有设置需要清空数据的item
            List<Integer> clearItemsIndex = null; //需要清空数据的item的数据id
            if (clearItems != null && clearItems.length > 0) {
                hasClearItems = true;
                clearItemsIndex = new ArrayList<>();
                for (int index : clearItems) {
                    clearItemsIndex.add(index);
                }
            }

            List<KeyValueDataModel> fundDetailInfos = new ArrayList<>();
            for (int i = 0; i < name.length; i++) {

                KeyValueDataModel model = new KeyValueDataModel();
                model.setKey(name[i]);
                model.setDataid(dataid[i]);

                // With no hide list, setValueNullHide is never called, so the row keeps whatever
                // default KeyValueDataModel has. The clear flag below works the same way.
                if (hasHidenullItems && hidenullItemsIndex != null) {
                    model.setValueNullHide(hidenullItemsIndex.contains(dataid[i]));
                }
                if (hasClearItems && clearItemsIndex != null) {
                    model.setClearData(clearItemsIndex.contains(dataid[i]));
                }
                fundDetailInfos.add(model);
            }
            // Goes through the setter so bound list views receive the change notification.
            setFundDetailInfoModeList(fundDetailInfos);
        } else {
            throw new RuntimeException("数据异常,itemName必须有数据，且与dataid一一对应");
        }
    }

    @Bindable
    public List<KeyValueDataModel> getFundDetailInfoModeList() {
        return fundDetailInfoModeList;
    }

    public void setFundDetailInfoModeList(List<KeyValueDataModel> fundDetailInfoModeList) {
        this.fundDetailInfoModeList = fundDetailInfoModeList;
        notifyPropertyChanged(5);
    }

    public void notifyDataArravied(StuffCtrlStruct ctrlStruct) {

        // Each row reads content by its own data id. Two rows with the same id therefore show the
        // same value.
        for (KeyValueDataModel item : fundDetailInfoModeList) {
            String data = formatData(ctrlStruct.getCtrlContent(item.getDataid()));
            item.setValue(data);
        }
    }

    public void clearData() {
        // Hands off to each row's own clearData.
        for (KeyValueDataModel model : fundDetailInfoModeList) {
            model.clearData();
        }
    }

    private String formatData(String data) {
        if (TextUtils.isEmpty(data) || "null".equals(data.trim())) {
            return "";
        } else {
            return data.trim();
        }
    }
}
