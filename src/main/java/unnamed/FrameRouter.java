/*
 * Builds frame requests and classifies them by their router_strategy query field.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.framework.router.request.HXFrameUriRequest;

/**
 * 帧跳转路由：创建帧跳转请求，判断请求的路由策略(见HXChargeUriRequest、HXUnknownUriRequest)
 */
public class FrameRouter {

    public static final String KEY_ROUTER_STRATEGY = "router_strategy";
    public static final String STRATEGY_CHARGE = "charge";
    public static final String STRATEGY_UNKNOWN = "unKnown";

    /**
     * Delegates to PageNavigator.frame to create the request.
     */
    public static HXFrameUriRequest with(Context context) {
        return PageNavigator.frame(context);
    }

    /** 换参帧请求 */
    public static boolean isChargeRequest(HXFrameUriRequest request) {
        // TextUtils.equals treats a missing field as a mismatch, so a request without the field is
        // neither a charge nor an unknown request. The comparison is case-sensitive, so "unKnown"
        // must match exactly.
        return TextUtils.equals(STRATEGY_CHARGE, request.getQueryField(String.class, KEY_ROUTER_STRATEGY));
    }

    /** 待定帧请求 */
    public static boolean isUnknownRequest(HXFrameUriRequest request) {
        return TextUtils.equals(STRATEGY_UNKNOWN, request.getQueryField(String.class, KEY_ROUTER_STRATEGY));
    }
}
