/*
 * Configures one TkAppMessage through chained init* setters and sends it through MessageManager.
 * The reply comes back both synchronously as a return value and asynchronously to optional string,
 * JSONObject and bean listeners. call installs an ICallBack that converts the reply to text,
 * normalizes it to the error_no/error_info/results shape and hands it to each registered listener.
 * callBean and callJsonObject wrap call and convert its synchronous return string. Each
 * getInstance call yields a fresh helper, so configuration does not carry over between sends.
 */
package com.jalvirex.framework.support.message;

import android.app.Activity;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.ICallBack;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.JsonParseUtil;
import com.android.jalvirex.framework.view.MyWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 描述    发送插件消息并获取回调的帮助类
 */

public class TkPluginMsgHelper {
    /**
     * Created lazily with source "TKDefault", empty target, id -1 and null content; every setter
     * and call writes into this single object.
     */
    public TkAppMessage appMessage;

    public OnPlugCallBack<String> mStrCallBack;
    public OnPlugCallBack<JSONObject> mJsonObjectCallBack;
    public OnPlugCallBack<MessageResultBean> mBeanCallBack;

    public TkPluginMsgHelper() {
        getAppMessage();
    }

    /**
     * 只希望这一次设置绝对有效
     */
    private TkAppMessage getAppMessage() {
        if (null == appMessage) {
            appMessage = new TkAppMessage("TKDefault", "", -1, null);
        }
        return appMessage;
    }

    public static TkPluginMsgHelper getInstance() {
        return new TkPluginMsgHelper();
    }

    /**
     * 格式都是一样的规范Json对校方格式.{"error_no": 0,"error_info": "","results":[]}
     */
    private String toStandardJsonStr(String jsonStr) {
        // Uses the same normalization as the module helper. Arrays are wrapped as results with
        // error_no 0. Objects lacking error_no gain error_no 0, empty error_info and results
        // holding the object itself. Anything else, including parse failures, comes back as given.
        String str = jsonStr;
        try {
            JSONTokener tokener = new JSONTokener(str);
            Object result = tokener.nextValue();
            //判断是否有error_no
            if (result instanceof JSONArray) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error_no", 0);
                jsonObject.put("error_info", "");
                jsonObject.put("results", result);
                str = jsonObject.toString();
            } else {
                JSONObject jsonObject = new JSONObject(str);
                if (!jsonObject.has("error_no")) {
                    jsonObject.put("error_no", 0);
                    jsonObject.put("error_info", "");
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(result);
                    jsonObject.put("results", jsonArray);
                    str = jsonObject.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public TkPluginMsgHelper initSourceModule(String sourceModule) {
        getAppMessage().setSourceModule(sourceModule);
        return this;
    }

    public TkPluginMsgHelper initTargetModule(String targetModule) {
        getAppMessage().setTargetModule(targetModule);
        return this;
    }

    public TkPluginMsgHelper initFlowNo(long flowNo) {
        getAppMessage().setFlowNo(flowNo);
        return this;
    }

    public TkPluginMsgHelper initWebView(MyWebView web) {
        getAppMessage().setWebView(web);
        return this;
    }

    public TkPluginMsgHelper initCurActivity(Activity ctx) {
        // Stored as a weak reference; null falls back to the framework's current activity.
        getAppMessage().setCurActivity(ctx);
        return this;
    }

    public TkPluginMsgHelper initIsJsCallBack(String isJsCallBack) {
        getAppMessage().setIsJsCallBack(isJsCallBack);
        return this;
    }

    /**
     * 异步回调的原始字符串结果
     *
     * @param mCallBack
     * @return
     */
    public TkPluginMsgHelper setAsyncCallBackStr(OnPlugCallBack<String> mCallBack) {
        this.mStrCallBack = mCallBack;
        return this;
    }

    public TkPluginMsgHelper setAsyncCallBackJsonObject(OnPlugCallBack<JSONObject> mCallBack) {
        this.mJsonObjectCallBack = mCallBack;
        return this;
    }

    /**
     * 自动将回调的string数据转为Bean对象
     *
     * @param mCallBack
     * @return
     */
    public TkPluginMsgHelper setAsyncCallBackBean(OnPlugCallBack<MessageResultBean> mCallBack) {
        this.mBeanCallBack = mCallBack;
        return this;
    }

    public String call(final int msgId, final JSONObject content) {
        try {
            // A null content is sent as an empty object, so the target always receives a
            // JSONObject.
            JSONObject params = (null == content ? new JSONObject() : content);
            getAppMessage().setMsgId(msgId);
            getAppMessage().setContent(params);
            getAppMessage().setCallBack(new ICallBack() {
                @Override
                public void callback(Object o) {
                    // Only JSONObject and String replies are handled. Any other type, null or an
                    // empty string leaves result empty, and the method returns without calling a
                    // listener.
                    String result = null;
                    if (o instanceof JSONObject) {
                        result = ((JSONObject) o).toString();
                    } else if (o instanceof String) {
                        result = (String) o;
                    }
                    if (TextUtils.isEmpty(result)) return;
                    // The string listener receives the reply before normalization.
                    if (mStrCallBack != null) mStrCallBack.onCallBack(result);
                    String standard = toStandardJsonStr(result);

                    // Bean and JSONObject delivery sit in separate try blocks, so a failure in one
                    // still lets the other run.
                    try {
                        if (mBeanCallBack != null) {
                            MessageResultBean bean = JsonParseUtil.parseJsonToObject(
                                    standard,
                                    MessageResultBean.class
                            );
                            mBeanCallBack.onCallBack(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (mJsonObjectCallBack != null)
                            mJsonObjectCallBack.onCallBack(new JSONObject(standard));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Returns the string that sendMessage produces for the caller at once; the reply
            // handled above may arrive separately.
            return MessageManager.getInstance(JalvirexInitializer.getInstance().getContext()).sendMessage(getAppMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception is thrown above; it returns a value built from -1 and two
        // nulls.
        return MessageManager.getInstance(JalvirexInitializer.getInstance().getContext()).buildMessageReturn(-1, null, null);
    }

    public MessageResultBean callBean(final int msgId, final JSONObject content) {
        // Normalizes the synchronous return before parsing, so a bare array or object still fills
        // results.
        return JsonParseUtil.parseJsonToObject(
                toStandardJsonStr(
                        call(msgId, content)
                ),
                MessageResultBean.class
        );
    }

    public JSONObject callJsonObject(final int msgId, final JSONObject content) {
        // Parses the raw return without normalization; any parse failure yields an empty
        // JSONObject rather than an exception.
        try {
            String result = call(msgId, content);
            return new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

}
