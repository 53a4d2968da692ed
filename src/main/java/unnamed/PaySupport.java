/*
 * Turns a server-supplied parameter string into a payment request URL and hands it to one of three
 * payers: Alipay, UnionPay or WeChat. Each pay method builds the URL through buildAlipayOrderUrl,
 * which reads the current user's name and id and then calls buildPayUrl. buildPayUrl finds the
 * channel's op marker in the parameter string, parses the rest as key/value pairs and appends
 * those fields to a base URL taken from resources. The network request then runs on a ThreadPools
 * executor. When no URL can be built, the Alipay and UnionPay paths post MSG_PAY_FAILED to the
 * caller's handler. One shared instance holds a single reused UnionSecurePayer and the most
 * recently created MobileSecurePayer.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.pay.MobileSecurePayHelper;
import com.evtanix.middleware.pay.MobileSecurePayer;
import com.evtanix.middleware.pay.UnionSecurePayer;
import com.evtanix.middleware.pay.WeixinSecurePayer;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 支付类，包括支付宝、银联和微信支付方式
 *
 */
public class PaySupport {
    /**
     * Timeout of 10,000 ms that payWithAlipay passes to requestOrderInfo.
     */
    public static final int TIMEOUT_MS = 10 * 1000;
    /**
     * Set on the first getInstance call and returned by every later call.
     */
    public static PaySupport instance;
    public static final String TAG = "PaySupport";
    /**
     * The what code posted to the caller's handler when no order URL could be built.
     */
    public static final byte MSG_PAY_FAILED = 23;
    /**
     * Created once in the constructor and reused by every UnionPay call; payWithUnion overwrites
     * its pay target each time.
     */
    public UnionSecurePayer unionSecurePayer; // 银联支付对象
    /**
     * Replaced by each payWithAlipay call.
     */
    public MobileSecurePayer mobileSecurePayer; // 支付宝

    public PaySupport() {
        unionSecurePayer = new UnionSecurePayer();
    }

    public static PaySupport getInstance() {
        if (null == instance) {
            instance = new PaySupport();
        }
        return instance;
    }

    /**
     * 检测版本是否支持支付
     *
     * @return true：支持； false：不支持
     */
    public boolean isVersionSupported(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            int vApi = pi.versionCode;
            // Negative codes and codes below 1000 are both rejected, so 999 gives false and 1000
            // gives true; a NameNotFoundException also ends in false.
            if (vApi < 0) {
                return false;
            } else if (vApi < 1000) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 判断url是否是支付宝透出的支付页面
     *
     * @return true:是， false：不是
     */
    public boolean isPayTableUrl(String url) {
        // 交易入参说明：op:pay_tbl mode:3
        // 需对传入的交易入参op进行判断是否等于pay_tbl，mode=3
        if (url.indexOf("op=pay_tbl") >= 0 && url.indexOf("mode=3") >= 0) {
            // Both markers are plain substring tests, so they may appear anywhere in the URL and
            // in either order.
            return true;
        }
        return false;
    }

    /**
     * 接通信协议发起微信支付
     */
    public void payWithWeixin(String paramStr, Activity activity) {
        // The activity is set before the URL is built so the payer already has it when startPay
        // runs on the worker thread.
        WeixinSecurePayer.getInstance().setActivity(activity);
        // Flag 2 selects the WeChat op marker and paymode; unlike the other two paths, orderInfo
        // is not checked for null before it is handed to startPay.
        final String orderInfo = buildAlipayOrderUrl(paramStr, activity, 2);
        ThreadPools.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                WeixinSecurePayer.getInstance().startPay(orderInfo);
            }
        });
    }

    /**
     * 检测支付功能组件是否可用
     *
     * @return true：可用； false：不可用
     */
    public boolean isSecurePayAvailable(Context ctx) {
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(ctx);
        // The availability answer is exactly the boolean returned by the helper's
        // installAlipayIfMissing.
        return mspHelper.installAlipayIfMissing();
    }

    /**
     * <获取用户名和用户Id> 用户名经过UTF-8 URL编码，用于url拼接
     *
     * @return 用户名和用户Id
     */
    private String[] getUserNameAndId() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            // Any missing or blank piece returns null, so callers treat every failure the same
            // way.
            return null;
        }
        String userName = userInfo.getUserName();
        if (userName == null || userName.trim().length() == 0) {
            return null;
        }
        String[] userNameAndId = new String[2];
        try {
            // The name is URL-encoded so it can sit in a query string; trimming happens after
            // encoding.
            userNameAndId[0] = URLEncoder.encode(userName, "UTF-8").trim();
        }
        catch (UnsupportedEncodingException e) {
            return null;
        }
        String userId = userInfo.getUserId();
        if (userId == null || userId.trim().length() == 0) {
            return null;
        }
        userNameAndId[1] = userId.trim();
        return userNameAndId;
    }

    /**
     * 支付宝支付接口
     */
    public void payWithAlipay(String paramStr, Context ctx, MobileSecurePayer.PaySuccessCallback paySuccessCallback, Handler handler) {
        // Invalid input is only logged; the handler gets no failure message in this case.
        if (paramStr == null || paramStr.length() == 0 || ctx == null || handler == null) {
            AppLogger.log("AM_CHARGE", "alipayOperation: some param is null or empty,so return here!");
            return;
        }
        mobileSecurePayer = new MobileSecurePayer(ctx);
        mobileSecurePayer.setPaySuccessCallback(paySuccessCallback);
        // The payer is captured in a final local so the task uses this call's payer even if a
        // later call replaces the field.
        final MobileSecurePayer payer = mobileSecurePayer;
        final String orderInfo = buildAlipayOrderUrl(paramStr, ctx, 0);
        if (orderInfo != null) {
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    payer.requestOrderInfo(orderInfo, TIMEOUT_MS);
                }
            });
        } else {
            // The failure is posted synchronously from the calling thread.
            Message msg = Message.obtain();
            msg.what = MSG_PAY_FAILED;
            handler.sendMessage(msg);
        }
    }

    /**
     * 银联支付接口
     */
    public void payWithUnion(String paramStr, Activity activity, Handler handler) {
        if (paramStr == null || paramStr.length() == 0 || activity == null || handler == null) {
            AppLogger.log("AM_CHARGE", "PaySupport_unpayOperation: some param is null or empty,so return here!");
            return;
        }
        // The pay target is stored before the user check, so it stays set even when the method
        // returns early.
        unionSecurePayer.setPayTarget(paramStr);
        String[] user = getUserNameAndId();
        // A missing user returns silently, without notifying the handler; buildAlipayOrderUrl
        // below reads the user again.
        if (user == null) {
            return;
        }
        final UnionSecurePayer payer = unionSecurePayer;
        final String payTarget = paramStr;
        final String userName = user[0];
        // Flag 1 selects the UnionPay op marker and adds paymode=UNIONPAY_MOB.
        final String orderInfo = buildAlipayOrderUrl(paramStr, activity, 1);
        if (orderInfo != null) {
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    payer.requestOrderInfo(orderInfo, userName, activity, handler, payTarget);
                }
            });
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_PAY_FAILED;
            handler.sendMessage(msg);
        }
    }

    /**
     * <处理银联支付返回的消息>
     *
     * @param msg 银联支付返回的消息
     */
    public void handleUnionResult(Message msg, Activity activity) {
        // Forwards the message and activity to the shared payer's startUnionPay.
        unionSecurePayer.startUnionPay(msg, activity);
    }

    /**
     * <启动银联客户端>
     *
     * @param tn 调用银联客户端所需参数
     */
    public void startUnionPay(String tn, Activity activity) {
        // Forwards the tn value and activity to the shared payer's onPayResult.
        unionSecurePayer.onPayResult(tn, activity);
    }

    /**
     * 获取银行支付，支付宝支付，微信支付方式的流程中发送到服务器的的url
     *
     * @param param 后台返回的入参
     * @param c 拼串需要的context
     * @param flag 区分银行支付，支付宝支付，微信支付的flag
     * @return String 返回url
     */
    private String buildAlipayOrderUrl(String param, Context c, int flag) {
        String[] user = getUserNameAndId();
        if (user != null) {
            // user[0] is the encoded name and user[1] is the trimmed id.
            return buildPayUrl(param, user[0], user[1], c, flag);
        }
        AppLogger.log("AM_CHARGE", "PaySupport_alipayOperation: get username and userid failed");
        return null;
    }

    /**
     * 拼接支付鉴权url
     *
     * @param userName 登录用户名字
     * @param userId 登录用户id
     * @param flag 0：支付宝，1：银联，2：微信
     * @return String 流程中使用的URL
     */
    private String buildPayUrl(String param, String userName, String userId, Context c, int flag) {
        try {
            String op = null;
            if (flag == 0) {
                op = "op=SDKALIX";
            } else if (flag == 1) {
                op = "op=SDKUNION";
            } else if (flag == 2) {
                op = "op=SDKWXPAY";
            }
            // Any flag other than 0, 1 or 2 produces no URL.
            if (op == null) {
                return null;
            }
            int index = param.indexOf(op);
            if (index > -1) {
                // Skips the marker and one more character. For example,
                // "x=1&op=SDKALIX&sid=5&price=9" leaves "sid=5&price=9" for parsing; if the marker
                // is absent, the method falls through and returns null.
                param = param.substring(index + op.length() + 1);
                JSONObject json = BaseHelper.parseParams(param, "&");
                // The fields follow the resource base URL in a fixed order; platform is left
                // empty, and price comes last with no trailing ampersand.
                StringBuilder sbOrderInfo = new StringBuilder(c.getResources().getString(R.string.base_pay_url));
                sbOrderInfo.append("op=SDKAuth").append("&");
                sbOrderInfo.append("appversion=G037.08.55").append("&");
                sbOrderInfo.append("account").append("=").append(userName).append("&");
                sbOrderInfo.append("userid").append("=").append(userId).append("&");
                // getString throws when a key such as sid is missing; the catch below turns that
                // into a null result.
                sbOrderInfo.append("sid").append("=").append(json.getString("sid")).append("&");
                sbOrderInfo.append("ptype").append("=").append(json.getString("ptype")).append("&");
                sbOrderInfo.append("activityid").append("=").append(json.getString("activityid")).append("&");
                sbOrderInfo.append("month").append("=").append(json.getString("month")).append("&");
                sbOrderInfo.append("platform").append("=").append("&");
                sbOrderInfo.append("price").append("=").append(json.getString("price"));

                // Alipay (flag 0) gets no paymode field.
                if (flag == 1) {
                    sbOrderInfo.append("&").append("paymode=UNIONPAY_MOB");
                } else if (flag == 2) {
                    sbOrderInfo.append("&").append("paymode=WxPAY_APP");
                }
                return sbOrderInfo.toString();
            }
        }
        catch (Exception e) {
            // Any exception is logged and the method returns null, which callers treat as a failed
            // order.
            AppLogger.log("AM_CHARGE", "AliPaySupport_ getOrderAuthUrl:" + e.getMessage());
        }
        return null;
    }

    /**
     * 弹出微信选择支付窗口
     *
     */
    public void openWeixinPay(Context context,String parmStr) {
        // A null context does nothing.
        if (context != null){
            if (TextUtils.isEmpty(parmStr)){
                return;
            }
            if (!parmStr.startsWith("weixin://wap/pay?")){
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(parmStr));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppLogger.log("AM_CHARGE", "PaySupport_openWeixinPay: no activity to handle intent");
            }
        }

    }

}
