/*
 * Serializable holder for one indicator line. It keeps a parsed line description, a free-form
 * property string, and two flags, horizontal and hidden. Each value has a plain getter and setter,
 * and nothing is validated or derived.
 */
package com.evtanix.android.component.curve;

import java.io.Serializable;

/**
 * 技术指标线
 */
public class TechLine implements Serializable {

    /**
     * The serial version is fixed, so the runtime does not compute one from the class shape when
     * instances are serialized.
     */
    public static final long serialVersionUID = 1L;

    /**
     * 行描述
     */
    public CurveLineParser.EQCurveLineDesc lineDesc;

    /**
     * 行属性
     */
    public String lineProperties;

    /**
     * 是否水平
     */
    public boolean isHor = false;

    /**
     * 是否隐藏
     */
    public boolean isHide;

    /**
     * 获取行描述
     */
    public CurveLineParser.EQCurveLineDesc getLineDesc() {
        return lineDesc;
    }

    /**
     * 获取行属性
     */
    public String getLineProperties() {
        return lineProperties;
    }


    /**
     * 是否隐藏
     */
    public boolean isHide() {
        return isHide;
    }

    /**
     * 是否是水平线
     */
    public boolean isHor() {
        return isHor;
    }

    /**
     * 设置是否隐藏
     * 
     * @param isHide
     */
    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }

    /**
     * 设置是否为水平线
     * 
     * @param isHor
     */
    public void setHor(boolean isHor) {
        this.isHor = isHor;
    }

    /**
     * 设置行描述
     * 
     * @param lineDesc
     */
    public void setLineDesc(CurveLineParser.EQCurveLineDesc lineDesc) {
        this.lineDesc = lineDesc;
    }

    /**
     * 设置行属性
     * 
     * @param lineProperties
     */
    public void setLineProperties(String lineProperties) {
        this.lineProperties = lineProperties;
    }
}
