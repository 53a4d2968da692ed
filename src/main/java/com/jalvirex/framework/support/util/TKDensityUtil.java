/*
 * Converts between dp, sp and pixels and reports screen and bar sizes, all from the system
 * Resources' display metrics rather than from a Context. The one exception is the action bar
 * height, which resolves the theme of the given Context. Instance methods use a density captured
 * when the object is built, while the static ones reread the metrics on every call.
 * getAppBarHeight combines the action bar and status bar heights.
 */
package com.jalvirex.framework.support.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

public class TKDensityUtil
{
    /**
     * Read once at construction, so a later density change does not reach dip2px or px2dip on an
     * existing instance.
     */
    public float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public float px2dip(float pxValue) {

        // No rounding here: 28 px at density 2.75 gives about 10.18 dp.
        return  pxValue/density;
    }

    /**
     * sp转px
     */
    public static float sp2px(float value){
        // Unlike dp2px the result is not rounded, and it follows the font scale held in the
        // display metrics as well as the density.
        return getAbsValue(value,TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * dp转px
     */
    public static int dp2px(float value){
        return (int)(value* Resources.getSystem().getDisplayMetrics().density+0.5f);

    }

    /**
     * px转dp
     */
    public static float px2dp(float value){
        return value/Resources.getSystem().getDisplayMetrics().density;
    }
    
    /**
     * 按指定单位将数值换算为px
     * @param value
     * @param typeValue
     * @return
     */
    public static float getAbsValue(float value,int typeValue){
        return TypedValue.applyDimension(typeValue,value, Resources.getSystem().getDisplayMetrics());
    }
    
    /**
     * 获取当前设备的宽度(单位：px)
     *   
     * @return
     */
    public static int getScreenWidth()  
    {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    
    /**
     * 获取当前设备的高度(单位：px)
     *   
     * @return
     */
    public static int getScreenHeight()
    {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    
    /**
     * 获取屏幕周围最长边
     * return px
     * @return
     */
    public static int getScreenMax(){
        // Width and height swap when the screen rotates, so taking the larger gives the long side
        // in either orientation.
        return Math.max(TKDensityUtil.getScreenWidth(), TKDensityUtil.getScreenHeight());
    }
    
    /**
     * 获取屏幕周围最短边
     * return px
     * @return
     */
    public static int getScreenMin(){
        return Math.min(TKDensityUtil.getScreenWidth(), TKDensityUtil.getScreenHeight());
    }
    
    /**
     * 计算头部状态栏高度（单位：px）
     * 
     * @return
     */
    public static int getStatusBarHeight()
    {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when no such resource exists, which leaves the height at 0.
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            statusBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    /**
     * 获取ActionBar/AppBar高度
     * @param context
     * @return
     */
    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme has no actionBarSize, leaving 0; passing
        // true follows references to the final value.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * APP头部 App + 状态栏高度
     * @param context
     * @return
     */
    public static int getAppBarHeight(Context context) {
        // Below SDK 19 only the action bar height is returned.
        if(Build.VERSION.SDK_INT>=19){
            return getActionBarHeight(context)+getStatusBarHeight();
        }
        return getActionBarHeight(context);
    }
}
