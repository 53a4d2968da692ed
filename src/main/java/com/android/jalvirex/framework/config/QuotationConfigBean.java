/*
 * Collects one quotation configuration in memory: a list of TypeBean entries, four separate
 * serial-number maps of single fields (field, H, K and S), a map of FunctionBean entries keyed by
 * JSON function number, and two two-level maps of named field groups. Put methods overwrite an
 * existing entry with the same key, and get methods return null when a key is absent. Every
 * collection is created once and is final, and the getters return the live collections, so callers
 * that change them change this bean.
 */
package com.android.jalvirex.framework.config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一份行情字段定义：字段(按序号)、字段组(按组名再按序号)与功能号
 */
public class QuotationConfigBean {
    private final ArrayList<TypeBean> typeBeanList = new ArrayList<TypeBean>();
    private final HashMap<String, FieldBean> fieldMap = new HashMap<String, FieldBean>();
    private final HashMap<String, FieldBean> hFieldMap = new HashMap<String, FieldBean>();
    private final HashMap<String, FieldBean> kFieldMap = new HashMap<String, FieldBean>();
    private final HashMap<String, FieldBean> sFieldMap = new HashMap<String, FieldBean>();
    private final HashMap<String, FunctionBean> functionMap = new HashMap<String, FunctionBean>();
    /** 字段组名 -> (序号 -> 字段) */
    private final HashMap<String, HashMap<String, FieldBean>> mFieldsMap = new HashMap<String, HashMap<String, FieldBean>>();
    /** k线字段组名 -> (序号 -> 字段) */
    private final HashMap<String, HashMap<String, FieldBean>> mKFieldsMap = new HashMap<String, HashMap<String, FieldBean>>();

    public void addTypeBean(TypeBean typeBean) {
        typeBeanList.add(typeBean);
    }

    public ArrayList<TypeBean> getTypeBeanList() {
        return typeBeanList;
    }

    public void putFieldBean(String serno, FieldBean fieldBean) {
        fieldMap.put(serno, fieldBean);
    }

    public FieldBean getFieldBean(String serno) {
        return fieldMap.get(serno);
    }

    public void putHFieldBean(String serno, FieldBean fieldBean) {
        hFieldMap.put(serno, fieldBean);
    }

    public FieldBean getHFieldBean(String serno) {
        return hFieldMap.get(serno);
    }

    public void putKFieldBean(String serno, FieldBean fieldBean) {
        kFieldMap.put(serno, fieldBean);
    }

    public FieldBean getKFieldBean(String serno) {
        return kFieldMap.get(serno);
    }

    public void putSFieldBean(String serno, FieldBean fieldBean) {
        sFieldMap.put(serno, fieldBean);
    }

    public FieldBean getSFieldBean(String serno) {
        return sFieldMap.get(serno);
    }

    public void putFunctionBean(String jsonFuncNo, FunctionBean functionBean) {
        functionMap.put(jsonFuncNo, functionBean);
    }

    public FunctionBean getFunctionBean(String jsonFuncNo) {
        return functionMap.get(jsonFuncNo);
    }

    /**
     * Creates the inner map for a group on first use, so putting into a new group name needs no
     * separate create step; a repeated serno within one group replaces the earlier bean.
     */
    private static void putGroup(HashMap<String, HashMap<String, FieldBean>> groups, String group, String serno, FieldBean fieldBean) {
        HashMap<String, FieldBean> map = groups.get(group);
        if (map == null) {
            map = new HashMap<String, FieldBean>();
            groups.put(group, map);
        }
        map.put(serno, fieldBean);
    }

    public void putFieldsBean(String fieldsName, String serno, FieldBean fieldBean) {
        putGroup(mFieldsMap, fieldsName, serno, fieldBean);
    }

    public void putKFieldsBean(String fieldsName, String serno, FieldBean fieldBean) {
        putGroup(mKFieldsMap, fieldsName, serno, fieldBean);
    }

    /**
     * 按字段组名(先普通字段组，再 k 线字段组)和序号取字段
     */
    public FieldBean getFieldsBean(String fieldsName, String serno) {
        // A group name present in both maps resolves to the general one, and the K group is
        // searched only when the name is absent from the general map. So a serno missing from an
        // existing general group returns null even if a K group with that name holds it.
        HashMap<String, FieldBean> map = mFieldsMap.get(fieldsName);
        if (map == null) {
            map = mKFieldsMap.get(fieldsName);
        }
        return map == null ? null : map.get(serno);
    }

    public HashMap<String, HashMap<String, FieldBean>> getmFieldsMap() {
        return mFieldsMap;
    }

    public HashMap<String, HashMap<String, FieldBean>> getmKFieldsMap() {
        return mKFieldsMap;
    }
}
