/*
 * Builds one ModuleMessage per helper through chained setters, then sends it via ModuleManager and
 * passes the asynchronous reply to up to three optional listeners. The constructor creates the
 * message with default source, target and action, and the init* calls overwrite those fields. call
 * sets the message number and parameters, installs a ModuleCallback that reads the listener
 * fields, and sends that same message object, so listeners must be set before the reply arrives.
 */
package com.jalvirex.framework.support.message;

import com.android.jalvirex.framework.module.ModuleCallback;
import com.android.jalvirex.framework.module.ModuleManager;
import com.android.jalvirex.framework.module.ModuleMessage;
import com.android.jalvirex.framework.util.JsonParseUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 描述    模块消息帮助类,以链式调用的方式构建并发送ModuleMessage,
 * 回调结果可按字符串、JSONObject或MessageResultBean获取
 * getInstance() 每次返回新的实例
 */

public class TkMoudleMsgHelper {
    /**
     * Created lazily and reused for every setter and call on this helper, so repeated calls resend
     * one object with its fields overwritten.
     */
    public ModuleMessage moduleMessage;

    public OnMoudleCallBack<String> mStrCallBack;
    public OnMoudleCallBack<JSONObject> mJsonObjectCallBack;
    public OnMoudleCallBack<MessageResultBean> mBeanCallBack;

    public TkMoudleMsgHelper() {
        getMoudleMessage();//执行默认设置
    }

    public static TkMoudleMsgHelper getInstance() {
        return new TkMoudleMsgHelper();
    }

    /**
     * 只希望操作这一个对象
     */
    private ModuleMessage getMoudleMessage() {
        // The null check makes the defaults apply only once; setPublicParams re-enters this method
        // but then finds the field already set.
        if (null == moduleMessage) {
            moduleMessage = new ModuleMessage();
            setPublicParams("TKDefault","*",4);
        }
        return moduleMessage;
    }

    /**
     * 格式都是一样的规范Json对校方格式.{"error_no": 0,"error_info": "","results":[]}
     */
    private String toStandardJsonStr(String jsonStr) {
        // Normalization example: the array [1,2] becomes
        // {"error_no":0,"error_info":"","results":[1,2]}. An object {"a":1} without error_no keeps
        // its keys and gains error_no 0, empty error_info and results [{"a":1}]. An object already
        // holding error_no is returned unchanged. Input that is neither, or that fails to parse,
        // is returned as given after the exception is printed.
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

    public TkMoudleMsgHelper initSourceModule(String source) {
        getMoudleMessage().setFromModule(source);
        return this;
    }

    public TkMoudleMsgHelper initTargetModule(String target) {
        getMoudleMessage().setToModule(target);
        return this;
    }

    public TkMoudleMsgHelper initAction(int action) {
        getMoudleMessage().setAction(action);
        return this;
    }

    public TkMoudleMsgHelper setAsyncCallBackStr(OnMoudleCallBack<String> mCallBack) {
        this.mStrCallBack = mCallBack;
        return this;
    }

    public TkMoudleMsgHelper setAsyncCallBackJsonObject(OnMoudleCallBack<JSONObject> mCallBack) {
        this.mJsonObjectCallBack = mCallBack;
        return this;
    }

    public TkMoudleMsgHelper setAsyncCallBackBean(OnMoudleCallBack<MessageResultBean> mCallBack) {
        this.mBeanCallBack = mCallBack;
        return this;
    }

    /**
     * 统一方法初始化设置
     *
     * @param source
     * @param target
     * @param action
     * @return
     */
    public TkMoudleMsgHelper setPublicParams(String source, String target, int action) {
        initSourceModule(source);
        initTargetModule(target);
        initAction(action);
        return this;
    }

    public void call(String msgno, JSONObject params) {
        try {
            // A null params is sent as an empty object "{}".
            params = null == params ? new JSONObject() : params;
            call(msgno, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void call(String msgno, String params) {

        getMoudleMessage().setMsgNo(msgno);
        getMoudleMessage().setParam(params);
        try {
            getMoudleMessage().setModuleCallback(new ModuleCallback() {
                @Override
                public void onModuleMessageCallback(String s) {
                    // The raw string goes to the string listener before normalization; all three
                    // share one try, so an exception in the string or bean step skips the
                    // JSONObject listener.
                    try {
                        if (mStrCallBack != null)
                            mStrCallBack.onCallBack(s);
                        String standard = toStandardJsonStr(s);
                        if (mBeanCallBack != null) {
                            MessageResultBean bean = JsonParseUtil.parseJsonToObject(
                                    standard,
                                    MessageResultBean.class
                            );
                            mBeanCallBack.onCallBack(bean);
                        }
                        if (mJsonObjectCallBack != null)
                            mJsonObjectCallBack.onCallBack(new JSONObject(standard));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The message sent is the same object configured above, carrying msgno, params and the
        // callback.
        ModuleManager.getInstance().sendModuleMessage(getMoudleMessage());

    }

}
