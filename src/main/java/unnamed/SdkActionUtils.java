/*
 * Builds SDK action objects from a Bundle of parameters and starts navigation with them. It also
 * checks a target page id against a fixed list. createAction picks SdkGotoFrameAction when a stock
 * code is present or the goto-frame flag is set, and plain SdkAction otherwise; navigate calls
 * gotoFrame on that result.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.android.supprtthirdqs.api.SdkAction;
import com.evtanix.android.supprtthirdqs.api.SdkGotoFrameAction;

public class SdkActionUtils {
    public static int[] pageIds = {
        10201,
            10200,
            10312,
            10826,
            10200,
            10205,
            11474,
            10327,
            10299,
    };
    public static final SdkAction createAction(Bundle params) {
        SdkAction ret = null;
        if (null != params) {
            // For example, an empty stock code with the flag false yields a plain SdkAction.
            if((!TextUtils.isEmpty(params.getString("param_stock_code")))|| (params.getBoolean("param_goto_frame_action"))){
                ret = new SdkGotoFrameAction(params);
            }else{
                ret = new SdkAction(params);
            }
        }else {//防止空指针
            // A null Bundle becomes an empty one, so callers get a non-null action.
            ret = new SdkAction(new Bundle());
        }
        return ret;
    }

    public static final void navigate(Bundle params) {
        createAction(params).gotoFrame();
    }



    public static final boolean isKnownPage(Bundle bundle){
        // A missing key reads as 0, which is not in the list, so the result is false.
        int pageId = bundle.getInt("param_target_pageid", 0);
        for (int id : pageIds) {
            if (pageId == id) {
                return true;
            }
        }
        return false;
    }
}
