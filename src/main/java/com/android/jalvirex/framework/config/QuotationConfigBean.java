package com.android.jalvirex.framework.config;

public class QuotationConfigBean {
    public void addTypeBean(com.android.jalvirex.framework.config.TypeBean p0) {
    }
    public com.android.jalvirex.framework.config.FieldBean getFieldBean(String p0) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getFieldsBean(String p0, String p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.FunctionBean getFunctionBean(String p0) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getHFieldBean(String p0) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getKFieldBean(String p0) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getSFieldBean(String p0) {
        return null;
    }
    public Object getTypeBeanList() {
        return null;
    }
    public Object getmFieldsMap() {
        return null;
    }
    public Object getmKFieldsMap() {
        return null;
    }
    public Object putFieldBean(Object p0, com.android.jalvirex.framework.config.FieldBean p1) {
        return null;
    }
    public Object putFieldsBean(String p0, Object p1, com.android.jalvirex.framework.config.FieldBean p2) {
        return null;
    }
    public Object putFunctionBean(Object p0, com.android.jalvirex.framework.config.FunctionBean p1) {
        return null;
    }
    public Object putHFieldBean(Object p0, com.android.jalvirex.framework.config.FieldBean p1) {
        return null;
    }
    public Object putKFieldBean(Object p0, com.android.jalvirex.framework.config.FieldBean p1) {
        return null;
    }
    public Object putKFieldsBean(String p0, Object p1, com.android.jalvirex.framework.config.FieldBean p2) {
        return null;
    }
    public Object putSFieldBean(Object p0, com.android.jalvirex.framework.config.FieldBean p1) {
        return null;
    }
}
