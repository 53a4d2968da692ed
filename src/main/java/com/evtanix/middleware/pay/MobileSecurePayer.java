/*
 * Runs one payment from order fetch to result. requestOrderInfo fetches order JSON, checks the
 * required fields and a positive total_fee, then posts the order to PayHandler as message 4 (or
 * message 3 when the response is empty) and reports statistics. PayHandler turns a valid order
 * into a key="value" string and calls startPayAsync, which runs the blocking PayTask.pay on a pool
 * thread and posts the raw result back as message 1. Success needs status "{9000}" and success
 * "true"; it shows a dialog, clears references, notifies the callback and refreshes the passport.
 * Error paths show an alert and clear references, after which the instance holds no handler or
 * context.
 */
package com.evtanix.middleware.pay;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.qrcodelib.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseHelper;
import unnamed.CbasTracker;
import unnamed.DialogUtil;
import unnamed.Logger2;
import unnamed.ResultParser;
import unnamed.StatUrlBuilder;
import unnamed.ThreadPoolManager;

/**
 * 手机安全通道mobilesecurepay的入口类
 *
 * <p/>
 * 类描述：调用远程安全支付接口的入口
 *
 */
public class MobileSecurePayer
{

    public static final String LOG_TAG = "MobileSecurePayer";
    /**
     * 交易的标志
     */
    public static final String SDK_CHANNEL = "SDKALIX";


    /**
     * 订单数据中必须存在且不为空的字段
     */
    public static String[] REQUIRED_ORDER_KEYS = {"partner", "seller_id", "out_trade_no", "subject",
            "body", "notify_url", "sign"};

    /**
     * 本地的handler
     */
    public PayHandler payHandler = null;

    /**
     * 交易成功的回调
     */
    public PaySuccessCallback successCallback = null;

    /**
     * 交易成功的回调
     * <p/>
     * <p/>
     * 类描述：
     *
     */
    public interface PaySuccessCallback
    {
        /**
         * Called through onPaySucceeded on the handler's thread, only after a result parses as
         * successful.
         */
        void notifyPaySuccess();
    }

    /**
     * 交易成功的监听，同 PaySuccessCallback
     */
    public interface PaySuccessListener extends PaySuccessCallback
    {
    }

    /**
     * Nulled by clearReferences; PayHandler checks it first, so messages arriving after that are
     * dropped.
     */
    public Context context;

    /**
     * <p>
     * 默认的构造函数
     * </p>
     *
     * @param ctx onCreate中的context
     */
    public MobileSecurePayer(Context ctx)
    {
        context = ctx;
        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // constructor must run on a thread with a Looper; results posted from worker threads are
        // handled there.
        payHandler = new PayHandler();
    }

    /**
     * 交易成功
     */
    public void onPaySucceeded()
    {
        if (successCallback != null)
        {
            // With no callback set, success only shows the dialog and refreshes the passport.
            successCallback.notifyPaySuccess();
        }
    }

    /**
     * 交易后台返回类型的handler
     * <p/>
     * <p/>
     * 类描述：
     *
     */
    public class PayHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg == null)
            {
                return;
            }
            // After clearReferences, any late message, such as a second payment result, is ignored
            // here.
            if (context == null)
            {
                return;
            }
            String strRet = "";
            Resources res = context.getResources();
            switch (msg.what)
            {

                // obj is the raw string from PayTask.pay, and ResultParser extracts resultStatus
                // and the success value from it.
                case 1: // 交易
                    Object obj = msg.obj;
                    if (obj == null || !(obj instanceof String))
                    {
                        return;
                    }
                    strRet = (String) obj;
                    ResultParser resultParser = new ResultParser(strRet);
                    String resultStatus = resultParser.getResultStatus();
                    String resultSuccess = resultParser.getValue("success");
                    // Both values must match exactly; e.g. status "{9000}" with success "false"
                    // does nothing and leaves the references in place.
                    if (resultStatus != null && resultSuccess != null && "{9000}".equals(resultStatus) && "true".equals(resultSuccess))
                    {
                    	PaySuccessOperateManager.getInstance().showDialog(null);
                    	// References are cleared before the callback runs; successCallback is not
                    	// cleared, so the notification still reaches it.
                    	clearReferences();
                        // 交易成功
                    	onPaySucceeded(); 
                    	MiddlewareProxy.refreshPassport();
                    }
                    break;
                // obj is either a validated JSONObject or null, because requestOrderInfo nulls it
                // when parsing or checkOrderData fails.
                case 4: // 查询服务器订单返回
                    Object json = msg.obj;
                    if (json != null && json instanceof JSONObject)
                    {
                        strRet = buildOrderInfo((JSONObject) json);
                        // "" means buildOrderInfo hit a missing key. Otherwise payment starts with
                        // this handler and what = 1, so the result comes back as message 1 here.
                        if ("".equals(strRet) || MobileSecurePayer.this.context == null)
                        {
                            // 解析失败，订单数据错误
                            String error = res.getString(com.evtanix.plat.android.R.string.order_generate_error);
                            DialogUtil.showAlert(MobileSecurePayer.this.context,
                                    res.getString(R.string.revise_notice), error );
                            clearReferences();
                        }
                        else
                        {
                            // 解析成功，开始后台交易
                            startPayAsync(strRet, this, 1);
                        }
                    }
                    else
                    // 未取到订单数据
                    if (json == null && MobileSecurePayer.this.context != null)
                    {
                        // 订单数据读取错误
                        String error = res.getString(com.evtanix.plat.android.R.string.order_data_error);
                        // Reached when obj is null, meaning the order data could not be parsed or
                        // failed validation.
                        DialogUtil.showAlert(MobileSecurePayer.this.context,
                                res.getString(R.string.revise_notice), error );
                        clearReferences();
                    }
                    break;
                case 3: // 获取订单失败
                    // Sent by requestOrderInfo when the fetch returned an empty string.
                    DialogUtil.showAlert(MobileSecurePayer.this.context, res.getString(R.string.revise_notice),
                            res.getString(com.evtanix.plat.android.R.string.order_request_fail));
                    clearReferences();
                	break;
                default:
                    break;
            }
        }
    }

    /**
     * 释放handler和context的引用
     */
    private void clearReferences()
    {
        // Releases the handler and the context once the flow ends; the context check in
        // handleMessage then drops later messages.
        payHandler = null;
        context = null;
    }

    /**
     * 获取并构建订单信息
     *
     * @param json
     * @return
     */
    public static String buildOrderInfo(JSONObject json)
    {
        // Joins key="value" pairs with & in a fixed order, e.g.
        // partner="p"&seller_id="s"&...&sign="x"&sign_type="RSA"; values are inserted without
        // escaping.
        StringBuilder info = new StringBuilder();
        try
        {
            info.append("partner=\"" + json.getString("partner") + "\"");
            info.append("&");
            info.append("seller_id=\"" + json.getString("seller_id") + "\"");
            info.append("&");
            info.append("out_trade_no=\"" + json.getString("out_trade_no") + "\"");

            info.append("&");
            info.append("subject=\"" + json.getString("subject") + "\"");

            info.append("&");
            info.append("body=\"" + json.getString("body") + "\"");

            info.append("&");
            // total_fee, service, payment_type, _input_charset and it_b_pay are not in
            // REQUIRED_ORDER_KEYS; if any of them is absent, getString throws and the result is
            // "".
            info.append("total_fee=\"" + json.getString("total_fee") + "\"");

            info.append("&");
            info.append("notify_url=\"" + json.getString("notify_url") + "\"");

            info.append("&");
            info.append("service=\"" + json.getString("service") + "\"");

            info.append("&");
            info.append("payment_type=\"" + json.getString("payment_type") + "\"");

            info.append("&");
            info.append("_input_charset=\"" + json.getString("_input_charset") + "\"");

            info.append("&");
            info.append("it_b_pay=\"" + json.getString("it_b_pay") + "\"");
            // 服务器签名数据

            info.append("&");
            info.append("sign=\"" + json.getString("sign") + "\"");

            // 增加对sign_type的处理
            info.append("&");
            // Fixed value appended after the server's sign; it is not read from the order JSON.
            info.append("sign_type=\"RSA\"");
        }
        catch (JSONException e)
        {
            Logger2.error("AM_CHARGE", "MobileSecurePayer_ getOrderInfo:" + e.getMessage());
            // Discards the partial output, so a missing key gives "" rather than a truncated order
            // string.
            info.setLength(0);
        }

        return info.toString();
    }

    /**
     * 从服务端获取订单信息
     *
     * @param reqUrl 原始请求
     * @param rqf    后台交易
     */
    public void requestOrderInfo(String reqUrl, int rqf)
    {
        // 获取订单信息
        String strResult = NetworkManager.getJsonStringFromUrl(reqUrl, rqf);

        // An empty response is reported as message 3, and no statistics are sent.
        if (strResult.length() == 0)
        {
            // 未获取到数据
            Logger2.error("AM_CHARGE", "MobileSecurePayer_ requestOrderInfo:get jsonstring failed,no data.");
            Message msg = Message.obtain();
            msg.what = 3;
            payHandler.sendMessage(msg);
            return;
        }

        JSONObject json = null;
        try
        {
            json = new JSONObject(strResult);
            // A failed check and a parse error both end as a null obj in message 4, which the
            // handler treats as an order data error.
            if (!checkOrderData(json))
            {
                json = null;
            }
        }
        catch (JSONException e)
        {
            Logger2.error("AM_CHARGE", "MobileSecurePayer_ requestOrderInfo:" + e.getMessage());
        }

        // 提示订单信息
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = json;
        payHandler.sendMessage(msg);

        if (json != null)
        {
            // Statistics are only reported for orders that passed validation.
            reportOrderEvent(reqUrl, json.optString("out_trade_no"));
        }
    }

    /**
     * 订单提交统计
     *
     * @param reqUrl
     * @param orderId
     */
    private void reportOrderEvent(String reqUrl, String orderId)
    {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(reqUrl))
        {
            return;
        }
        String paramString = null;
        // Parameters are taken after the first "?", e.g. "a?price=6&sid=1" gives "price=6&sid=1".
        // Without "?", indexOf gives -1, so the whole URL is parsed; a trailing "?" returns early.
        int queryIndex = reqUrl.indexOf("?");
        int paramStringIndex = queryIndex + 1;
        if (paramStringIndex >= reqUrl.length())
        {
            return;
        }
        else
        {
            paramString = reqUrl.substring(paramStringIndex);
        }
        JSONObject json = BaseHelper.parseParams(paramString, "&");
        String statUrl = null;
        String activityid = null;
        if (json != null)
        {
            String price = json.optString("price");
            String sid = json.optString("sid");
            String ptype = json.optString("ptype");
            activityid = json.optString("activityid");
            // optString gives "" for absent keys, e.g.
            // order_op:SDKALIX_price:6_sid:1_ptype:_month:_paytype: when only price and sid were
            // present.
            statUrl = "order_op:" + SDK_CHANNEL + "_price:" + price + "_sid:" + sid + "_ptype:"
                    + ptype + "_month:" + json.optString("month") + "_paytype:" + json.optString("paytype");
        }
        // optString never returns null, so this only applies when parseParams returned null.
        if (activityid == null)
        {
            activityid = "";
        }
        // statUrl stays null when parseParams returned null, and then nothing is reported.
        if (!TextUtils.isEmpty(statUrl))
        {
            StatUrlBuilder.report(statUrl, orderId, activityid);
        }
    }


    /**
     * 检测获取的订单数据
     *
     * @param json 订单数据
     * @return
     */
    private boolean checkOrderData(JSONObject json)
    {
        if (json == null)
        {
            return false;
        }

        try
        {
            // 检测所需字段是否存在
            for (int i = 0; i < REQUIRED_ORDER_KEYS.length; ++i)
            {
                // A missing key makes getString throw, which is caught below as false; present but
                // empty values fail isBlank.
                String key = json.getString(REQUIRED_ORDER_KEYS[i]);
                if (isBlank(key))
                {
                    Logger2.error("AM_CHARGE", "MobileSecurePayer_ checkOrderData:" + REQUIRED_ORDER_KEYS[i]
                            + " is invalide.");
                    return false;
                }
            }

            // check total_fee
            Double totalFee = json.getDouble("total_fee");
            // getDouble also accepts numeric strings; zero or negative values are rejected, e.g.
            // "0.00" gives false.
            if (totalFee <= 0)
            {
                Logger2.error("AM_CHARGE", "MobileSecurePayer_ checkOrderData:"
                        + "OrderInfo error: total_fee=" + totalFee);
                return false;
            }
        }
        catch (JSONException e)
        {
            // JSON解析异常
            Logger2.error("AM_CHARGE", "MobileSecurePayer_ checkOrderData:" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 判断字符串是否为空
     *
     * @param value
     * @return
     */
    private boolean isBlank(String value)
    {
        // Whitespace is not treated as blank, e.g. " " passes.
        return value == null || "".equals(value);
    }


    /**
     * 启动安全支付
     *
     * @param orderInfo 订单信息
     */
    public void startPayAsync(final String orderInfo, final PayHandler handler, final int what)
    {
        // PayTask.pay blocks until the payment UI finishes, so it runs on a pool thread.
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
            	PayTask alipay = null;
            	// PayTask is built on the current top activity; with none, the runnable returns
            	// without posting, and the handler never gets a result.
            	if(MiddlewareProxy.getActivity()!=null ) {
            		alipay = new PayTask(MiddlewareProxy.getActivity());
            	}
            	if(alipay==null){
            		return;
            	}

                // 调用支付接口
                String strRet = alipay.pay(orderInfo,true);

                // 处理支付返回结果
                Message msg = handler.obtainMessage();
				// what is chosen by the caller; PayHandler passes 1 so the reply is parsed as a
				// payment result.
				msg.what = what;
				msg.obj = strRet;
				handler.sendMessage(msg);
				// These tracking keys are updated after every pay attempt, whatever its outcome.
				CbasTracker.putWebCbasData("from_frameid", "exit");
				CbasTracker.removeWebCbasData("from_resourcesid");
            }
        };
        ThreadPoolManager.getExecutor().execute(payRunnable);
    }

    public void setPaySuccessCallback(PaySuccessCallback successCallback)
    {
        // Replaces any earlier callback; passing null turns off success notification.
        this.successCallback = successCallback;
    }
}
