/*
 * Drives a UnionPay payment from order creation to server-side confirmation. requestOrderInfo
 * fetches a transaction number (tn) and an order number, stores the order number per account in a
 * shared map and hands tn to the caller's Handler as a what=8 message. startUnionPay passes tn to
 * the UnionPay SDK activity. On a 'success' result, onPayResult shows the PaySuccessOperateManager
 * dialog, and either of its buttons starts refreshPayState. That schedules a what=9 message on the
 * shared PayStateHandler, which queries the order on a worker thread with growing delays until it
 * reads as paid or the retries run out. The retry counter, order map, pay target and handler are
 * static and shared by all instances.
 */
package com.evtanix.middleware.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.WebViewActivity;
import com.evtanix.util.HexinUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.CbasTracker;
import unnamed.ParamParser;
import unnamed.StatUrlBuilder;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;

/**
 * 
 * 银联支付
 * 
 */
public class UnionSecurePayer {
    public static final int STATUS_OK = 1;
    /**
     * Sent as msg.what to the caller's handler when requestOrderInfo gets an empty uri or account.
     */
    public static final byte ERROR_PARAM = 23;
    public static final String PAY_MODE = "00";
    public static final String CHANNEL_NAME = "SDKUNION";
    /**
     * Limits how many positive delays computeRetryDelay hands out before it returns -1.
     */
    public static final int MAX_RETRY_COUNT = 5;
    public static AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Created once by getPayStateHandler; later calls only rebind its weak Context.
     */
    public static PayStateHandler payStateHandler;
    /**
     * key为用户的账号，value为订单的流水号
     */
    public static ConcurrentHashMap<String, String> orderNumbers;
    
    /**
     * Picks the success toast text in PayStateHandler; written by setPayTarget and read through
     * getPayTarget.
     */
    public static int payTarget = 0;//0 mt, 1 syt
    
    /**
     * Handles its message cases on the Looper it was created on, while the order query for case 9
     * runs on the ThreadPoolManager executor and reports back by posting to this handler. The
     * Context is held weakly, so messages are dropped once it has been collected.
     */
    public static class PayStateHandler extends Handler {
        public WeakReference<Context> context;
        public HXProgressDialog hxProgressDialog;

        public Context getContext() {
            if (context != null) {
                return context.get();
            }
            return null;
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the Context is gone is ignored, and since no new query
            // is posted, the polling chain stops there.
            if (msg == null || getContext() == null) {
                return;
            }
            switch (msg.what) {
            case 9:
                // Only the first query, sent by requestOrderState with arg1 = 1, opens the
                // progress dialog; retries come from Message.obtain through createMessage, which
                // leaves arg1 at 0.
                if (msg.arg1 == 1) {
                    if (getContext() instanceof Activity) {
                        if (!((Activity) getContext()).isFinishing()) {
                            hxProgressDialog = new HXProgressDialog(getContext());
                            CharSequence mesString = getContext().getResources().getString(R.string.order_state_query);
                            hxProgressDialog.setMessage(mesString);
                            hxProgressDialog.show();
                        }
                    }
                }
                Bundle bundle = msg.getData();
                final String account = bundle.getString("account");
                final String orderNumber = bundle.getString("orderNumber");
                // A null URL, meaning a missing account or order number, ends polling and only
                // dismisses any progress dialog.
                final String queryUrl = getUnionOrderQueryUrl(account, orderNumber, getContext().getResources());
                if (queryUrl != null) {
                    // The query runs off the handler thread; its outcome comes back as what=11
                    // when paid, as a delayed what=9 retry, or, once retries are used up, as
                    // what=10 followed by what=12.
                    ThreadPoolManager.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (isOrderPaid(HexinUtils.requestJsonString(queryUrl))) {
                                PayStateHandler.this.sendMessage(createMessage(11, orderNumber));
                            } else {
                                // Each failed check uses one retry; for example, after the third
                                // failed query the counter moves from 3 to 4 and the next query
                                // waits 16000 ms.
                                long delay = getRetryDelay();
                                if (delay > 0) {
                                    // 重新查询
                                    Bundle data = new Bundle();
                                    data.putString("account", account);
                                    data.putString("orderNumber", orderNumber);
                                    PayStateHandler.this.sendMessageDelayed(
                                            createMessage(9, data), 
                                            delay);
                                } else {
                                    PayStateHandler.this.sendMessage(
                                            createMessage(10, orderNumber));

                                    PayStateHandler.this.sendMessage(createMessage(12));
                                }
                            }
                        }
                    });
                } else {
                    if (hxProgressDialog != null && hxProgressDialog.isShowing()) {
                        hxProgressDialog.dismiss();
                        hxProgressDialog = null;
                    }
                }
                break;
            // Resets polling state after success or after giving up: queued queries are removed,
            // every stored order number is dropped and the counter returns to 0, so the next
            // payment starts a fresh schedule.
            case 10:
                if (hxProgressDialog != null && hxProgressDialog.isShowing()) {
                    hxProgressDialog.dismiss();
                    hxProgressDialog = null;
                }
                removeMessages(9);
                getOrderNumbers().clear();
                getRetryCount().set(0);
                break;
            case 11:
                // The toast text depends on payTarget; what=10 is queued afterwards to reset the
                // polling state, and the passport is then refreshed with the current Context.
                String successMsg = getPaySuccessMsg(getContext());
                if (successMsg != null) {
                    ToastUtil.makeText(HexinApplication.getHxApplication(), successMsg,
                            2000, 1).show();
                }
                sendMessage(createMessage(10));
                MiddlewareProxy.refreshPassportAndDeleteCountTime(getContext());
                break;
            case 12:
                // The failure toast uses the application Context, so it does not need the Activity
                // held by the weak reference.
                Context context = HexinApplication.getHxApplication();
                ToastUtil.makeText(context,
                                context.getResources().getString(R.string.unpay_valid_failed),
                                4000, 3,
                                Gravity.CENTER, 50).show();
                break;
            default:
                break;
            }
        }

        private String getPaySuccessMsg(Context context) {
            String str = null;
            if (context != null) {
                Resources r = context.getResources();
                if (getPayTarget() == 0) {
                    str = r.getString(R.string.gold_recharge_success);
                } else if (getPayTarget() == 1) {
                    str = r.getString(R.string.product_success);
                }
            }
            return str;
        }

        /**
         * Appends a fixed query to base_pay_url, with account and order number added as given
         * without encoding; returns null if any argument is null.
         */
        private String getUnionOrderQueryUrl(String account, String orderNum, Resources r){
            if (account != null && orderNum != null && r != null) {
                StringBuilder url = new StringBuilder(r.getString(R.string.base_pay_url));
                url.append("op").append("=").append("SDKAuth");
                url.append("&");
                url.append("reqtype").append("=")
                        .append("submitPayment");
                url.append("&");
                url.append("account").append("=").append(account);
                url.append("&");
                url.append("paymode").append("=").append("UNIONPAY_MOB");
                url.append("&");
                url.append("orderNumber").append("=").append(orderNum);
                return url.toString();
            }
            return null;
        }

        /**
         * Replaces the weak reference on every call, so dialogs use the Context most recently
         * passed to getPayStateHandler.
         */
        public void setContext(Context context) {
            this.context = new WeakReference<Context>(context);
        }
    }

    /**
     * 判断订单是否支付成功
     */
    public static boolean isOrderPaid(String string) {
        // Paid means the response parses and its errno equals STATUS_OK (1); null, empty or
        // unparsable text counts as unpaid.
        boolean flag = false;
        if (isPaySuccessResponse(string)) {
            flag = true;
        }
        return flag;
    }

    public static AtomicInteger getRetryCount() {
        return retryCount;
    }

    /**
     * Increments first, then returns 2^count seconds: counts 0 to 4 become 1 to 5 and give 2000,
     * 4000, 8000, 16000 and 32000 ms; at 5 it returns -1 without incrementing. Because
     * requestOrderState takes the first delay, an order is queried at most five times.
     */
    public static long computeRetryDelay() {
        if (getRetryCount().get() >= 0 && getRetryCount().get() < MAX_RETRY_COUNT) {
            getRetryCount().getAndIncrement();
            long time = 1<<(getRetryCount().get());
            return time * 1000; // 两的retryCount次方秒
        }
        return -1;
    }

    public static long getRetryDelay() {
        return computeRetryDelay();
    }
    
    public static Map<String, String> getOrderNumbers() {
        // Created on first use; case 10 clears it rather than discarding it.
        if (orderNumbers == null) {
            orderNumbers = new ConcurrentHashMap<String, String>();
        }
        return orderNumbers;
    }
    
    public static int getPayTarget(){
        return payTarget;
    }
    
    /**
     * Only a 'sid=9101' match found after the first character selects target 0; any other
     * non-empty URL selects 1, and null or empty keeps the previous value. The field is static, so
     * the choice applies to every instance.
     */
    public void setPayTarget(String url){
        if(url == null || url.length() == 0){
            return;
        }
        if(url.indexOf("sid=9101") > 0){
            payTarget = 0;
        }else{
            payTarget = 1;
        }
    }

    /**
     * Notifies a WebViewActivity first, then starts polling for the current user's stored order;
     * without a user, a user name or a stored order number, no query is scheduled.
     */
    private void refreshPayState(Context context) {
        notifyWebViewPaySuccess(context);
        //请求手机客户端查询订单状态
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            String userAccount = info.getUserName();
            if (userAccount != null) {
                requestOrderState(userAccount, getOrderNumbers().get(userAccount), context);
            }
        }
    }

    private void notifyWebViewPaySuccess(Context context) {
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).notifyPaySuccess();
        }
    }

    /**
     * These overloads take pooled Messages from Message.obtain through buildMessage; a Bundle
     * argument goes to setData and any other object goes to obj.
     */
    public static Message createMessage(int what, Object obj) {
        Message msg = buildMessage(what);
        msg.obj = obj;
        return msg;
    }
    public static Message createMessage(int what, Bundle data) {
        Message msg = buildMessage(what);
        msg.setData(data);
        return msg;
    }
    public static Message createMessage(int what) {
        return buildMessage(what);
    }
    public static Message buildMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }
    public static Message buildMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }
    public static Message buildMessage(int what, Bundle data) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(data);
        return msg;
    }
    /**
     * 请求传入的uri，获取银联的tn
     * 
     * @param uri
     *            银联的mt接口
     * @param account
     *            用户账号
     * @param context
     *            上下文
     * @param handler
     *            接收结果的handler
     * @param line
     *            用于上报订单信息的链接
     */
    public void requestOrderInfo(String uri, String account, Activity context, Handler handler,String line) {
        // Parameter errors go to the handler as ERROR_PARAM, so handler must be non-null even
        // then.
        if (uri == null || uri.length() == 0 || account == null || account.length() == 0) {
            AppLogger.log("AM_CHARGE", "requestOrderInfo():param is error");
            Message msg = Message.obtain();
            msg.what = ERROR_PARAM;
            handler.sendMessage(msg);
            return;
        }
        String tn = null;
        String orderNumber = null;
        String result = HexinUtils.requestJsonString(uri);
        // A null or empty response is reported as what=3, and nothing is stored or reported.
        if (result == null || result.length() == 0) {
            AppLogger.log("AM_CHARGE", "requestOrderInfo():get jsonstring failed,no data.");
            Message msg = Message.obtain();
            msg.what = 3;
            handler.sendMessage(msg);
            return;
        }
        
        try {
            JSONObject dataJson = new JSONObject(result);
            String status = dataJson.getString("errno");
            // Here any errno of 0 or more is accepted, while isPaySuccessResponse needs exactly 1;
            // getString throws when tn or orderNumber is absent, and the map is not updated in
            // that case.
            if (status != null && Integer.parseInt(status) >= 0) {
                String tnValue = dataJson.getString("tn");
                orderNumber = dataJson.getString("orderNumber");
                getOrderNumbers().put(account, orderNumber);
                tn = tnValue;
            }
        } catch (JSONException e) {
            AppLogger.log("AM_CHARGE", "requestOrderInfo():" + e.getMessage());
        } catch (NumberFormatException e) {
            AppLogger.log("AM_CHARGE", "requestOrderInfo():" + e.getMessage());
        }
        // what=8 is sent even when parsing failed, with obj null; startUnionPay then shows an
        // error dialog for the null tn.
        Message msg = handler.obtainMessage();
        msg.what = 8;
        msg.obj = tn;
        handler.sendMessage(msg);
        
        // Reporting runs after the handler message and only if an order number was parsed.
        reportOrderOp(line,orderNumber);
    }
    
    private void reportOrderOp(String line,String orderNum){
        if(TextUtils.isEmpty(orderNum)){
            return;
        }
        if(TextUtils.isEmpty(line)){
            return;
        }
        // Only the part after '?' is parsed. With no '?', indexOf gives -1, index becomes 0 and
        // the whole line is parsed, while a trailing '?' returns early. For example,
        // 'x?price=6&sid=2' parses 'price=6&sid=2'.
        int index = line.indexOf("?");
        index = index + 1;
        if(index >= line.length()){
            return;
        }
        line = line.substring(index);
        JSONObject json = ParamParser.parse(line,"&");
        String report = null;
        String activityId = null;
        if(json != null){
            String price = json.optString("price");
            String sid = json.optString("sid");
            String ptype = json.optString("ptype");
            String month = json.optString("month");
            activityId = json.optString("activityid");
            String paytype = json.optString("paytype");
            // optString yields an empty string for absent keys, so every label stays in the
            // report, for example order_op:SDKUNION_price:6_sid:2_ptype:_month:_paytype:.
            StringBuilder sb = new StringBuilder();
            sb.append("order_op").append(":");
            sb.append(CHANNEL_NAME).append("_");
            sb.append("price").append(":").append(price).append("_");
            sb.append("sid").append(":").append(sid).append("_");
            sb.append("ptype").append(":").append(ptype).append("_");
            sb.append("month").append(":").append(month).append("_");
            sb.append("paytype").append(":").append(paytype);
            report = sb.toString();
        }
        // activityId stays null only when ParamParser returned null, and then report is null too,
        // so nothing is sent.
        if (activityId == null) {
            activityId = "";
        }
        if ( !TextUtils.isEmpty(report)) {
            StatUrlBuilder.report(report, orderNum, activityId);
        } 
    }

    public static boolean isPaySuccessResponse(String jsonstring) {
        if (jsonstring == null || jsonstring.length() == 0) {
            return false;
        }
        try {
            JSONObject dataJson = new JSONObject(jsonstring);
            String status = dataJson.getString("errno");
            if (status != null && Integer.parseInt(status) == STATUS_OK) {
                return true;
            }
        } catch (JSONException e) {
            AppLogger.log("AM_CHARGE", "PaySupport__" + " requestOrderInfo:" + e.getMessage());
        } catch (NumberFormatException e) {
            AppLogger.log("AM_CHARGE", "PaySupport__" + " requestOrderInfo:" + e.getMessage());
        }
        return false;

    }

    public static PayStateHandler getPayStateHandler(Context context) {
        if (payStateHandler == null) {
            // The no-argument Handler constructor binds to the Looper of the thread making this
            // first call, so that thread must have a Looper.
            payStateHandler = new PayStateHandler();
        }
        payStateHandler.setContext(context);
        return payStateHandler;
    }

    /**
     * 请求查询订单收否支付成功
     * 
     * @param context
     */
    private void requestOrderState(String userAccount, String orderNumber, Context context) {
        // Missing values are only logged, and no polling starts.
        if (userAccount == null || userAccount.length() <= 0 || orderNumber == null || orderNumber.length() <= 0) {
            AppLogger.log("AM_CHARGE", "requestOrderState"+"_"+"parameter is invalide, userAccount = " + userAccount + ", orderNumber = " + orderNumber);
            return;
        }
        Message message = Message.obtain();
        message.what = 9;
        message.arg1 = 1;
        Bundle bundle = new Bundle();
        bundle.putString("account", userAccount);
        bundle.putString("orderNumber", orderNumber);
        message.setData(bundle);
        // The first delay comes from computeRetryDelay, 2000 ms when the counter starts at 0, and
        // it counts as one of the MAX_RETRY_COUNT slots.
        getPayStateHandler(context).sendMessageDelayed(message, computeRetryDelay());
    }

    /**
     * 调用银联支付控件，该控件是银联提供的
     */
    public void startUnionPay(Message msg, Activity context) {
        // A missing context or message is only logged; with a context but a null or empty tn, an
        // error dialog is shown instead of starting payment.
        if (context == null || msg == null || msg.obj == null || ((String) msg.obj).length() == 0) {
            if (context == null || msg == null) {
                AppLogger.log("AM_CHARGE", "PaySupport_startUnionPay: context=" + context + ", msg="+msg);
                return;
            }
            Resources res = context.getResources();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(res.getString(R.string.error));
            builder.setMessage(res.getString(R.string.order_generate_error));
            builder.setNegativeButton(res.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } else {
            UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, (String) msg.obj, PAY_MODE);
            // After the SDK is launched, the tracking data marks from_frameid as exit and removes
            // from_resourcesid.
            CbasTracker.putWebCbasData("from_frameid", "exit");
            CbasTracker.removeWebCbasData("from_resourcesid");
        }

    }

    public void onPayResult(String result, final Activity context) {
        if (context == null || context.isFinishing() || result == null)
            return;
        // Only a case-insensitive 'success' shows the dialog, and both buttons lead to the same
        // order-state refresh; any other result does nothing here.
        if (result.equalsIgnoreCase("success")) {
            PaySuccessOperateManager.getInstance().showDialog(new PaySuccessOperateManager.ClickListener() {
                
                @Override
                public void onClickOK() {
                    handlePaySuccess(UnionSecurePayer.this, context);
                }
                
                @Override
                public void onClickCancel() {
                    handlePaySuccess(UnionSecurePayer.this, context);
                }
            });
        }
    }
    
    public static void handlePaySuccess(UnionSecurePayer payer, Context context){
        payer.refreshPayState(context);
    }
}
