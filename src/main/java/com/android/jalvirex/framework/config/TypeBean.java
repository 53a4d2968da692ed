/*
 * Mutable pair of a serial number string and its description, with plain getters and setters.
 */
package com.android.jalvirex.framework.config;

public class TypeBean
{
    /**
     * 序列号
     */
    public String serno;
    /**
     * 序列号描述
     */
    public String description;

    /**
     * Both fields stay null until set.
     */
    public TypeBean()
    {
    }

    public String getDescription()
    {
        return description;
    }

    public String getSerno()
    {
        return serno;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setSerno(String serno)
    {
        this.serno = serno;
    }
}
