/*
 * Describes the table that an entity class maps to: the table name, the fields keyed by name in
 * insertion order, and the primary key column. All three are public fields and can also be reached
 * through getters and setters.
 */
package com.evtanix.umsdb.model;

import java.util.LinkedHashMap;

/**
 * 实体类表的信息
 */
public class TableInfo {
    public String tableName; // 实体类表名

    public LinkedHashMap<String, FieldInfo> fieldInfoMap; // 实体类中的字段与注解@Column<String>信息

    public String primaryKey; // 实体类主键列

    /**
     * Only the name is set here; fieldInfoMap and primaryKey stay null until their setters run or
     * the fields are assigned directly.
     */
    public TableInfo(String beanName){
        this.tableName = beanName;
    }

    public LinkedHashMap<String, FieldInfo> getFieldInfoMap() {
        return fieldInfoMap;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getTableName() {
        return tableName;
    }

    public void setFieldInfoMap(LinkedHashMap<String, FieldInfo> fieldInfoMap) {
        this.fieldInfoMap = fieldInfoMap;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
