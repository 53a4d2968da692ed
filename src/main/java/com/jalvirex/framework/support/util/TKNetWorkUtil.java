/*
 * Turns telephony and connection state into integer codes: the SIM operator string becomes a
 * carrier code, and the NetWorkState from NetWorkUtil becomes its ordinal, with the unknown state
 * pinned to 9. Both methods are stateless static lookups that need only a Context.
 */
package com.jalvirex.framework.support.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.jalvirex.framework.network.NetWorkState;
import com.android.jalvirex.framework.util.NetWorkUtil;

public class TKNetWorkUtil
{
    /**
     * 获取移动网络运营商代码
     * @param context
     * @return    -1 : 无运营商信息；0:中国移动；1:中国联通；2：中国电信；3：其他
     */
    public static int getNetWorkAgentCode(Context context)
    {
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSimOperator(); //获取SIM卡对应的运营商code码
        int    code = 3;
        
        // An empty operator string means no SIM, so it maps to -1 like null.
        if(imsi!=null && imsi.length()>0){
            // Two operator strings share code 0, and any other non-empty string falls through to
            // 3.
            code = imsi.equals("46000") || imsi.equals("46002")?0:(
                    imsi.equals("46001")?1:(
                            imsi.equals("46003")?2:3));
        }else{
            code = -1;
        }
        return code;
    }
    
    /**
     * 获取当前网络状态码
     * @param context
     * @return    未知网络返回9，其余为网络状态序号
     */
    public static int getNetWorkStatusTypeValue(Context context){
        NetWorkState netWorkState = NetWorkUtil.getNetWorkStatus(context);
        // 9 is returned for NET_WORK_UNKNOWN wherever that constant sits in the enum; other states
        // follow declaration order.
        return netWorkState== NetWorkState.NET_WORK_UNKNOWN?9:netWorkState.ordinal();
    }
}
