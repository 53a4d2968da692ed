/*
 * Holds one entity field's name, its reflected Field and an int type code; the constructor derives
 * the type code from the field through FieldTypes, and setClassType can replace it afterwards.
 */
package com.evtanix.umsdb.model;

import java.lang.reflect.Field;

import unnamed.FieldTypes;

/**
 * 字段信息
 */
public class FieldInfo {
    public String name;
    public Field  field;

    public int classType = 0;

    public FieldInfo(String name, Field field) {
        this.name = name;
        this.field = field;
        // The field initializer has already set classType to 0 when the constructor body runs, so
        // this test always passes and the type is always looked up.
        if(classType <= 0) {
            classType = FieldTypes.getFieldType(field);
        }
    }

    public int getClassType() {
        return classType;
    }

    public Field getField() {
        return field;
    }

    public String getName() {
        return name;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public void setName(String name) {
        this.name = name;
    }
}
