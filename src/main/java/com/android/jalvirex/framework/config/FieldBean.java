/*
 * Plain holder for one quotation field definition: serial number, name, description, type string
 * and length. Setters store values without checks, so an unset length reads as 0 and unset strings
 * read as null.
 */
package com.android.jalvirex.framework.config;

/**
 * 行情字段定义：序号、名称、类型与长度
 */
public class FieldBean {
    private String serno;
    private String name;
    private String description;
    private String type;
    /**
     * Length as configured; no unit or range is enforced here.
     */
    private int length;

    public String getSerno() {
        return serno;
    }

    public void setSerno(String serno) {
        this.serno = serno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setType(String type) {
        this.type = type;
    }

}
