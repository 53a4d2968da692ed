/*
 * Reads a view's click listener by reflection. getParentView walks up from the view's superclass
 * until it reaches android.view.View. getViewClickListener reads the listener-info field declared
 * on that class, then the click listener inside it. Any failure is printed and yields null.
 */
package com.jalvirex.framework.support.util;

import android.view.View;

import java.lang.reflect.Field;

public class TKViewUtil
{
    /**
     * 沿继承链向上查找View类
     * @param view
     * @return
     */
    public static Class<?> getParentView(View view){
        try {
            Class clz = view.getClass();
            Class button = clz.getSuperclass();
            // The walk starts at the superclass, so for an object whose class is exactly View it
            // passes View, reaches Object and then null, and null is returned.
            while(button!=null && !button.equals(View.class)){
                button = button.getSuperclass();
            }
            Class parentView = button;
            return parentView;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过反射获取view的点击监听
     * @param view
     * @return
     */
    public static View.OnClickListener getViewClickListener(View view){
        View.OnClickListener res = null;
        try {
            Class parentView = getParentView(view);
            //View 中定义有ListenerInfo mListenerInfo;对象
            Field field = parentView.getDeclaredField("mListenerInfo");
            field.setAccessible(true);
            // This field stays null until a listener is set on the view, so the next line then
            // throws and null is returned.
            Object listenerInfo = field.get(view);

            // getField finds only public fields, unlike getDeclaredField above.
            field = listenerInfo.getClass().getField("mOnClickListener");

            field.setAccessible(true);

            Object isMOnClickListener = field.get(listenerInfo);

            if(isMOnClickListener!=null){
                res = (View.OnClickListener)isMOnClickListener;
            }

        }catch (Throwable e){
            e.printStackTrace();
        }
        return res;
    }
}
