/*
 * Drives an in-app WeChat payment and what follows it. startPay fetches an order JSON from a URL
 * and remembers its out_trade_no. It then posts the order to a main-looper Handler, which clears
 * the paying flag and passes the order to startWxPay to build and send a PayReq through the WeChat
 * SDK. scheduleRefresh posts a message so onPayFinished runs on the main thread, where it shows
 * the success dialog, refreshes the passport and asks the server for the result of the saved
 * order. Toasts from any thread are routed through the same Handler.
 */
package com.evtanix.middleware.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseHelper;
import unnamed.CbasTracker;
import unnamed.ShareConstants;
import unnamed.StatUrlBuilder;
import unnamed.StringUtils5;
import unnamed.ThreadPoolManager;

public class WeixinSecurePayer {
    /**
     * Shared instance; getInstance creates it on the first call, with no locking around the null
     * check.
     */
    private static WeixinSecurePayer instance = null;
    public static final String PAY_TAG = "SDKWXPAY";
    /**
     * Keys read from the order JSON; getString throws JSONException when one is missing, which
     * startPay and startWxPay turn into an error toast.
     */
    private final String keyAppId = "appid";
    private final String keyPartnerId = "partnerid";
    private final String keyPrepayId = "prepayid";
    private final String keyNonceStr = "noncestr";
    private final String keyTimestamp = "timestamp";
    private final String keyPackage = "package";
    private final String keySign = "sign";
    private final String keyOutTradeNo = "out_trade_no";
    private IWXAPI wxApi = null;
    /**
     * Message codes handled by the Handler below: 1 carries an order JSONObject, 2 a toast string,
     * and 3 triggers onPayFinished.
     */
    private final int msgOrder = 1;
    private final int msgOrderReady = 1;
    private final int msgToast = 2;
    private final int msgRefresh = 3;
    private Handler handler = null;
    /**
     * Order number of the last parsed order, kept so queryOrder can look up its result after the
     * payment returns; it keeps its previous value if reading out_trade_no fails.
     */
    private String orderNo = null;
    private Activity activity = null;
    /**
     * Set by startPay before the fetch and cleared on a parse failure or when the Handler delivers
     * the order, so a second startPay in between returns at once.
     */
    private boolean paying = false;

    public WeixinSecurePayer() {
        // Bound to the main looper so toasts, the SDK call and the dialog run on the UI thread
        // whichever thread posts the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case msgOrder:
                        if (msg.obj instanceof JSONObject) {
                            paying = false;
                            startWxPay((JSONObject) msg.obj);
                        }
                        break;
                    case msgToast:
                        // Empty or non-string payloads are dropped without a toast.
                        if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                            showMessage((String) msg.obj);
                        }
                        break;
                    case msgRefresh:
                        onPayFinished();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static WeixinSecurePayer getInstance() {
        if (null == instance) {
            instance = new WeixinSecurePayer();
        }
        return instance;
    }

    public void startWxPay(JSONObject obj) {
        // Reuses the activity given by setActivity while it is alive, otherwise falls back to the
        // current one from MiddlewareProxy; with no usable activity nothing is sent and no message
        // is shown.
        if (activity == null || activity.isFinishing()) {
            activity = MiddlewareProxy.getActivity();
        }
        if (activity != null && !activity.isFinishing()) {
            // A new IWXAPI is created and registered for each payment.
            wxApi = createWxApi(activity);
            PayReq req = new PayReq();
            try {
                req.appId = obj.getString(keyAppId);
                req.partnerId = obj.getString(keyPartnerId);
                req.prepayId = obj.getString(keyPrepayId);
                req.nonceStr = obj.getString(keyNonceStr);
                req.timeStamp = obj.getString(keyTimestamp);
                req.packageValue = obj.getString(keyPackage);
                req.sign = obj.getString(keySign);
                req.extData = "app data";
                if (wxApi != null) {
                    // Stops with a toast, without calling sendReq, when the installed WeChat
                    // reports a supported API level below this minimum.
                    if (wxApi.getWXAppSupportAPI() < 0x22000001) {
                        showMessage(activity.getString(R.string.weixinpay_version_not_support));
                        return;
                    }
                    wxApi.sendReq(req);
                    // Tracking data changes only once the request has been handed to WeChat:
                    // from_frameid becomes "exit" and from_resourcesid is dropped.
                    CbasTracker.putWebCbasData("from_frameid", "exit");
                    CbasTracker.removeWebCbasData("from_resourcesid");
                }
            } catch (JSONException e) {
                showMessage(HexinApplication.getHxApplication().getString(R.string.order_msg_error));
                e.printStackTrace();
            }
        }
    }

    public IWXAPI createWxApi(Context context) {
        // Creation and registration use the same APP_ID from ShareConstants.
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConstants.APP_ID);
        api.registerApp(ShareConstants.APP_ID);
        return api;
    }

    public void startPay(String url) {
        // Calls made while an order is in flight are ignored.
        if (paying) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // The error toast goes through the Handler, so it is shown on the main thread
            // whichever thread calls startPay.
            Message msg = handler.obtainMessage();
            msg.what = msgToast;
            msg.obj = HexinApplication.getHxApplication().getString(R.string.order_error_msg);
            handler.sendMessage(msg);
            return;
        }
        paying = true;
        // A null response becomes an empty string, which JSONObject cannot parse, so it takes the
        // error branch.
        String orderMsg = HexinUtils.requestJsonString(url);
        JSONObject obj;
        try {
            obj = new JSONObject(StringUtils5.emptyIfNull(orderMsg));
            // A missing out_trade_no aborts the order before anything is posted.
            orderNo = obj.getString(keyOutTradeNo);
            Message msg = handler.obtainMessage();
            msg.what = msgOrder;
            msg.obj = obj;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            paying = false;
            Message msg = handler.obtainMessage();
            msg.what = msgToast;
            msg.obj = HexinApplication.getHxApplication().getString(R.string.order_error_msg);
            handler.sendMessage(msg);
            return;
        }
        // Runs only after a successfully parsed order, since the catch block returns.
        reportPayLog(url, orderNo);
    }

    /**
     * Returns null unless both arguments are non-null; for userName "u" and orderNo "42" it
     * appends "op=SDKAuth&reqtype=submitPayment&account=u&paymode=WxPAY_APP_RETURN&orderNumber=42"
     * to base_pay_url, with the values inserted as given.
     */
    private String buildQueryUrl(String userName, String orderNo) {
        StringBuilder url = null;
        if (userName != null && orderNo != null) {
            url = new StringBuilder(HexinApplication.getHxApplication().getString(
                    R.string.base_pay_url));
            url.append("op=SDKAuth").append("&");
            url.append("reqtype=submitPayment").append("&");
            url.append("account").append("=").append(userName).append("&");
            url.append("paymode=WxPAY_APP_RETURN").append("&");
            url.append("orderNumber").append("=").append(orderNo);
        }

        return url == null ? null : url.toString();
    }

    /**
     * Runs the query on the shared thread pool and reports back through the Handler; any response
     * isSuccessResponse rejects, an empty one included, is shown as a failed payment.
     */
    private void requestPayResult(final String url) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
                String result = HexinUtils.requestJsonString(url);
                if (isSuccessResponse(result)) {
                    Message msg = handler.obtainMessage();
                    msg.what = msgToast;
                    msg.obj = HexinApplication.getHxApplication().getString(
                            R.string.order_paysuccess);
                    handler.sendMessage(msg);
                }
                else {
                    Message msg = handler.obtainMessage();
                    msg.what = msgToast;
                    msg.obj = HexinApplication.getHxApplication().getString(R.string.order_payfail);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * The querying toast appears even when there is no user or no order number, in which case no
     * request is made.
     */
    private void queryOrder() {
        showMessage(HexinApplication.getHxApplication().getString(R.string.order_querying));
        UserInfo user = MiddlewareProxy.getUserInfo();
        if (user != null) {
            String url = buildQueryUrl(user.getUserName(), orderNo);
            if (!TextUtils.isEmpty(url)) {
                requestPayResult(url);
            }
        }
    }

    /**
     * True only when the body parses as JSON with an integer errno equal to 1; empty input, bad
     * JSON, a missing errno or any other value give false.
     */
    private boolean isSuccessResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(result);
            int errNo = obj.getInt("errno");
            if (errNo == 1) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setActivity(Activity a) {
        activity = a;
    }

    /**
     * Posts instead of calling, so onPayFinished runs on the main thread.
     */
    public void scheduleRefresh() {
        handler.sendEmptyMessage(msgRefresh);
    }

    private void showToast(String msg, int toastLength) {
        // Uses the current activity from MiddlewareProxy, not the activity field, and drops the
        // toast when it is null or finishing.
        Activity a = MiddlewareProxy.getActivity();
        if (a != null && !a.isFinishing()) {
            Toast.makeText(a, msg, toastLength).show();
        }
    }

    private void showMessage(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private void reportPayLog(String orderUrl, String orderNo) {
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(orderUrl)) {
            return;
        }
        String price = null;
        String sid = null;
        String ptype = null;
        String month = null;
        String paytype = null;
        String activityid = null;
        // Without a '?', indexOf gives -1 and the whole URL is parsed; for "pay?" start is 3 and 4
        // >= length 4, so a trailing '?' with no parameters returns.
        int start = orderUrl.indexOf("?");
        if (start + 1 >= orderUrl.length()) {
            return;
        }
        orderUrl = orderUrl.substring(start + 1);
        JSONObject obj = BaseHelper.parseParams(orderUrl, "&");
        String url = null;
        if (obj != null) {
            // optString gives "" for absent keys, so each field still appears in the label,
            // possibly empty; activityid is passed separately rather than in the label.
            price = obj.optString("price");
            sid = obj.optString("sid");
            ptype = obj.optString("ptype");
            month = obj.optString("month");
            paytype = obj.optString("paytype");
            activityid = obj.optString("activityid");
            url = "order_op:" + PAY_TAG + "_price:" + price + "_sid:" + sid + "_ptype:" + ptype
                    + "_month:" + month + "_paytype:" + paytype;
        }

        activityid = activityid == null ? "" : activityid;
        if (!TextUtils.isEmpty(url)) {
            StatUrlBuilder.build(url, orderNo, activityid);
        }
    }

    public void onPayFinished() {
        PaySuccessOperateManager.getInstance().showDialog(null);
        MiddlewareProxy.refreshPassportAndDeleteCountTime(HexinApplication.getHxApplication());
        queryOrder();
        // Cleared last, so the next startWxPay looks up the current activity again.
        activity = null;
    }
}
