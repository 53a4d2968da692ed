/*
 * Starts Alipay and WeChat payments and reports Alipay outcomes through static callbacks. aliPay
 * runs the Alipay SDK's blocking payV2 call on a new thread, then posts the result map to the
 * shared static handler. The handler parses that map, calls success or failure on the result
 * callback depending on whether the status is "9000", and then passes the raw status to the status
 * callback. Both callbacks are static fields, so the latest setter replaces any earlier one and
 * must be set before a result arrives. wxPay builds a PayReq from WxPayInfo and sends it to the
 * WeChat app, or shows a dialog when WeChat cannot pay.
 */
package android.plat.hexin.com.paylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import unnamed.PayResult;
import unnamed.PayResultCallback;
import unnamed.PayStatusCallback;
import unnamed.WxPayUtils;
import unnamed.WxPayInfo;

public class HexinPay {


    public static final int SDK_PAY_FLAG = 1;
    public static final String RESULT_SUCCESS = "9000";
    public static final String TAG = "HexinPay";
    public static PayResultCallback resultCallback;
    public static PayStatusCallback statusCallback;

    @SuppressLint({"HandlerLeak"})
    public static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only messages tagged with SDK_PAY_FLAG (1), as aliPay sends them, are handled; any
            // other message is ignored.
            if (msg.what == 1) {
                // obj holds the Map returned by payV2.
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.parse();
                String callbackResult = payResult.getResultStatus();//获取支付状态
                // TextUtils.equals is null-safe, so a null or any non-"9000" status goes to
                // payResultFaild.
                if (TextUtils.equals(callbackResult, RESULT_SUCCESS)) {

                    // 结果状态码 9000 表示订单支付成功
                    if (HexinPay.getResultCallback() != null) {
                        HexinPay.getResultCallback().payResultSuccess();
                    }

                } else if (HexinPay.getResultCallback() != null) {
                    HexinPay.getResultCallback().payResultFaild();
                }

                // The status callback gets every status, including success, after the result
                // callback has run.
                if (HexinPay.getStatusCallback() != null) {
                    HexinPay.getStatusCallback().onPayStatus(callbackResult);
                }
            }
        }

    };


    public static PayResultCallback getResultCallback() {
        return resultCallback;
    }

    public static PayStatusCallback getStatusCallback() {
        return statusCallback;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static void setResultCallback(PayResultCallback callback) {
        resultCallback = callback;
    }

    public static void setStatusCallback(PayStatusCallback callback) {
        statusCallback = callback;
    }






    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    public static void aliPay(final Activity activity, final String orderInfo) {
        // A null or empty order string, or a null activity, only logs and returns, so no callback
        // fires for that call.
        if (TextUtils.isEmpty(orderInfo) || activity == null) {
            Log.e(TAG, "orderInfo || activity is empty");
            return;
        }

        // payV2 blocks until the user finishes paying, which is why it runs on a separate thread
        // and hands its result back through the handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The what value must match the check in handleMessage, or the result is dropped.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                HexinPay.getHandler().sendMessage(msg);//处理结果在handle中
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }






    /**
     * 微信支付
     *
     * @param context
     * @param wxPayInfo
     */
    public static void wxPay(final Context context, final WxPayInfo wxPayInfo) {
        if (context == null || wxPayInfo == null) {
            Log.e(TAG, "wx_pay context || wxPayInfo is empty");
            return;
        }


        // The same app id is used to register the API and as the request's appId.
        String wxAppId = WxPayUtils.getWxAppId(context);

        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(wxAppId);
        // Paying needs WeChat to be installed and to report an API level at least
        // PAY_SUPPORTED_SDK_INT.
        if (msgApi.isWXAppInstalled()
                && msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            PayReq request = new PayReq();
            request.appId = wxAppId;
            request.partnerId = wxPayInfo.partnerId;
            request.prepayId = wxPayInfo.prepayId;
            request.nonceStr = wxPayInfo.nonceStr;
            request.timeStamp = wxPayInfo.timeStamp;
            request.packageValue = wxPayInfo.packageValue;
            request.sign = wxPayInfo.sign;
            // extData is copied only when non-empty; otherwise the request keeps its default.
            if (!TextUtils.isEmpty(wxPayInfo.extData)) {
                request.extData = wxPayInfo.extData;
            }

            if (msgApi != null) {
                msgApi.sendReq(request);
            }

        } else {

            // AlertDialog needs a context that can show windows, such as an Activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog dialog = builder.setMessage("未安装微信").setCancelable(true).setPositiveButton("确定", null).create();
            dialog.show();
        }
    }


    /**
     * 微信是否可用于支付
     *
     * @param context
     * @return
     */
    public boolean isWxPayAvailable(Context context) {
        // Runs the same installed-and-supported check as wxPay but sends nothing; it is an
        // instance method, so it needs a HexinPay object.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(WxPayUtils.getWxAppId(context));

        boolean wxAvilable = false;
        if (msgApi.isWXAppInstalled()
                && msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            wxAvilable = true;
        }
        return wxAvilable;
    }
}
