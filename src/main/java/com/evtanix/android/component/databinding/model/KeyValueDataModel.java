/*
 * Holds one name–value row for data binding. setKey and setValue store the text and notify the
 * bound view through the matching field id. dataid, valueNullHide and clearData are plain settings
 * that notify nothing; clearData() and getViewHeightByValue read them to blank the value and
 * collapse the row.
 */
package com.evtanix.android.component.databinding.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * 一行“名称 - 值”数据：值来自应答中 dataid 对应的字段
 */
public class KeyValueDataModel extends BaseObservable {

    /** 与绑定类中 value、key 的字段 id 对应 */
    public static final int FIELD_VALUE = 59;
    public static final int FIELD_KEY = 60;

    public String key;
    public String value;
    public int dataid;
    /** 值为空时隐藏这一行 */
    public boolean valueNullHide = false;
    /** clearData 时清空值 */
    public boolean clearData = true;

    @Bindable
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
        notifyPropertyChanged(FIELD_KEY);
    }

    @Bindable
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        notifyPropertyChanged(FIELD_VALUE);
    }

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public void setValueNullHide(boolean valueNullHide) {
        this.valueNullHide = valueNullHide;
    }

    public void setClearData(boolean clearData) {
        this.clearData = clearData;
    }

    /**
     * Goes through setValue so the bound view redraws; when the flag is false, the value is kept.
     */
    public void clearData() {
        if (clearData) {
            setValue(null);
        }
    }

    /**
     * 行高：需要在值为空时隐藏且值为空时为 0，否则自适应内容
     */
    public int getViewHeightByValue(String value) {
        // Uses the passed value, not the field: with hiding on, null or empty gives height 0,
        // while 12.3 gives WRAP_CONTENT.
        if (valueNullHide && TextUtils.isEmpty(value)) {
            return 0;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
