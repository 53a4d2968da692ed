/*
 * Builds one shared set of fixed request parameters for gray-release control, covering device,
 * network, app and stored phone details. getInstance returns a single instance created when the
 * nested HOLDER class is first loaded. initGrayControlParam must run before get or put do
 * anything, since it fills the map and sets paramType to 0. Before that, get returns null and put
 * ignores its arguments. The map is static, so every caller reads and writes the same entries.
 */
package com.jalvirex.framework.support.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.jalvirex.framework.util.AppUtil;
import com.android.jalvirex.framework.util.DeviceUtil;
import com.android.jalvirex.framework.util.ScreenUtil;

import java.util.HashMap;

public class TKNetReqParams
{
    public static class HOLDER
    {
        /**
         * Created when HOLDER is first initialized, which the JVM does once even with concurrent
         * callers.
         */
        public static TKNetReqParams HOLDER = new TKNetReqParams();
    }

    public static TKNetReqParams getInstance()
    {
        return HOLDER.HOLDER;
    }

    /**
     * get hands out this map itself, so a caller changing the returned map changes what later
     * callers see.
     */
    public static HashMap<String, String>      grayControlParams = new HashMap<>();
    /**
     * Stays -1 until initGrayControlParam finishes; 0 enables get and put.
     */
    public int paramType = -1;

    /**
     * 获取灰度请求参数
     * @return
     */
    public HashMap<String, String> get(){
        if(paramType==0){           //灰度请求固定参数。
            return grayControlParams;
        }
        return null;
    }

    /**
     * initGrayControlParam
     * @return
     */
    public TKNetReqParams initGrayControlParam(String key,String value)
    {
        // Clearing drops keys added by earlier put calls. The caller's key goes in before the
        // fixed keys, so a caller key equal to one of them, such as "channel", is overwritten.
        grayControlParams.clear();
        if(!TextUtils.isEmpty(key)){
            grayControlParams.put(key,value);
        }

        // Needs JalvirexInitializer to already hold a context; the calls below use it without a
        // null check.
        Context context = JalvirexInitializer.getInstance().getContext();

        String phoneNum = new DatabaseStorage(JalvirexInitializer.getInstance().getContext()).loadData("activePhone");

        grayControlParams.put("channel", "1");
        grayControlParams.put("soft_no", context.getPackageName());
        grayControlParams.put("ip", DeviceUtil.getNetWorkIpAddress());  //网络ip地址
        grayControlParams.put("device_id",DeviceUtil.getDeviceId(context)); //设备id
        // A missing phone number is stored as an empty string rather than null.
        grayControlParams.put("phone_num", TextUtils.isEmpty(phoneNum)?"":phoneNum);
        grayControlParams.put("device_network_type",TKNetWorkUtil.getNetWorkStatusTypeValue(context)+""); //网络type
        grayControlParams.put("device_model",DeviceUtil.getDeviceModel());   //设备机型
        // Height comes first, for example "2400*1080".
        grayControlParams.put("device_showp", ScreenUtil.getScreenHeight(context)+"*"+ScreenUtil.getScreenWidth(context));//分辨率
        grayControlParams.put("device_os_version",Build.VERSION.RELEASE); //操作系统版本
        grayControlParams.put("device_os_sdk_code",Build.VERSION.SDK);   //操作系统sdk版本
        grayControlParams.put("device_network_operator",""+TKNetWorkUtil.getNetWorkAgentCode(context)); //网络运营商
        grayControlParams.put("version_code", AppUtil.getVersionCode(context)+""); //app版本code
        grayControlParams.put("version_name", AppUtil.getVersionName(context)+"");  //app版本name
        grayControlParams.put("native_version", AppUtil.getAppName(context)+"");    //app名称
        // Holds the same value as version_code.
        grayControlParams.put("native_version_code", AppUtil.getVersionCode(context)+""); //app版本code
        paramType = 0;      //设置请求灰度固定参数。
        return this;
    }

    /**
     * 追加灰度请求参数
     * @return
     */
    public TKNetReqParams put(String key,String value){
        if(paramType==0){
            grayControlParams.put(key,value);        //灰度策略固定入参
        }
        return this;
    }
}
