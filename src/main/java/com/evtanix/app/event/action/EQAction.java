/*
 * Base action holding an event type, an optional RuntimeParam and an animation type. Subclasses
 * override getClassType, the code that EQActionExecutor switches on; the base value 7500 matches
 * no branch there.
 */
package com.evtanix.app.event.action;

import unnamed.ClassTypeProvider;
import unnamed.RuntimeParam;

public class EQAction implements ClassTypeProvider, Cloneable {

    public static final int NO_ANIMATION = -1; //页面无动画
    public static final int ROTATION_CLOCKWISE = 1; //顺时针旋转
    public static final int ROTATION_COUNTER_CLOCKWISE = 2; //逆时针旋转
    public static final int ROTATION_RIGHT = 3; //向右旋转

    public int mSysEventType;
    public RuntimeParam mParam;

    public int animationType = NO_ANIMATION;  //appFrame过渡动画
    public EQAction(int sysEventType) {
        this.mSysEventType = sysEventType;
    }
    public int getAnimationType() {
        return animationType;
    }

    public RuntimeParam getParam() {
        return mParam;
    }

    public int getSysEventType() {
        return mSysEventType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public void setParam(RuntimeParam param) {
        mParam = param;
    }

    /**
     * Writes only into an existing param. When no param is set or the value is null, the call does
     * nothing and never creates a RuntimeParam.
     */
    public void setParamValue(Object value){
        if(mParam!=null && value!=null){
            mParam.setValue(value);
        }
    }

    @Override
    public String toString() {
        return "EQAction{" +
                "mSysEventType=" + mSysEventType +
                ", mParam=" + mParam +
                ", animationType=" + animationType +
                '}';
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same RuntimeParam instance. The
     * catch returns null, which cannot happen here because the class implements Cloneable.
     */
    @Override
    public EQAction clone() {
        EQAction o = null;
        try {
            o = (EQAction)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int getClassType() {
        return 7500;
    }
}
