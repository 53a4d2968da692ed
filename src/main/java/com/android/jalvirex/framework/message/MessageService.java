/*
 * Routes an AppMessage to one named module or to all modules and turns their replies into one JSON
 * result string. handlerMessage fills in a missing flow number and dispatches either directly or
 * through broadcastMessage. If nothing answered it falls back to a -1 return, and it then rewrites
 * an error_no of "1" to "0". The two log methods only format debug output and leave the message
 * unchanged.
 */
package com.android.jalvirex.framework.message;

import android.text.TextUtils;

import com.android.jalvirex.framework.module.IModule;
import com.android.jalvirex.framework.module.ModuleEntry;
import com.android.jalvirex.framework.module.ModuleManager;
import com.android.jalvirex.framework.util.FlowNoGenerater;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.logger.LogBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一消息流转处理中心
 */
public class MessageService {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static MessageService sInstance;

    /**
     * Asks every registered module in list order, except the sender, and merges their string
     * replies into one result.
     */
    private String broadcastMessage(AppMessage message, String sourceModule) {
        // 广播消息发送给相关模块
        ArrayList<ModuleEntry> allModules = ModuleManager.getInstance().getAllModule();
        String strReturn = "";

        for (int i = 0; i < allModules.size(); i++) {
            ModuleEntry moduleEntry = allModules.get(i);
            IModule iModule = moduleEntry.getModule();
            // The sender is recognized by comparing the module its name resolves to with each
            // entry's module object.
            if (ModuleManager.getInstance().getModule(sourceModule) == iModule) {
                // 不允许模块向自己发送消息
                continue;
            }

            String strMsgReturn = iModule.onMessageReceive(message);
            if (!TextUtils.isEmpty(strMsgReturn)) {
                // common模块的返回仅在还没有其它返回值时采用
                if (!"common".equals(moduleEntry.getModuleName()) || TextUtils.isEmpty(strReturn)) {
                    try {
                        JSONObject msgReturn = new JSONObject(strMsgReturn);
                        String error_no = msgReturn.optString("error_no");
                        // A "1" reply ends the loop, so modules later in the list never see the
                        // message. Replies whose error_no is neither "0" nor "1", and replies that
                        // are not JSON, leave strReturn as it was.
                        if ("1".equals(error_no)) {
                            // 有模块响应失败,直接返回
                            strReturn = strMsgReturn;
                            break;
                        } else if ("0".equals(error_no)) {
                            // 有模块响应成功,更新返回值
                            strReturn = strMsgReturn;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Empty when no module gave a usable reply; handlerMessage then replaces it with the -1
        // return.
        return strReturn;
    }

    public static MessageService getInstance() {
        if (sInstance == null) {
            sInstance = new MessageService();
        }

        return sInstance;
    }

    private void outputSendLog(AppMessage message) {
        // ***如果为不是调试模式,则不输出日志***
        if (!Log.isTkMessageLog)
            return;
        boolean isJsCallBack = !TextUtils.isEmpty(message.getIsJsCallBack())
                && message.getIsJsCallBack().equals("1");

        LogBuilder log = new LogBuilder();
        log.appendln("Message | " + "+ + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + +");
        log.appendln("Message | " + "-------发送 AppMessage-Start---------");

        log.appendln("Message | " + "-------插件号---------");
        log.appendln("Message | " + message.getMsgId());

        log.appendln("Message | " + "-------流水号-------");
        log.appendln("Message | flowNo:" + message.getFlowNo());

        log.appendln("Message | " + "-------是否给H5异步回调数据-------");
        log.appendln("Message | " + isJsCallBack);

        log.appendln("Message | " + "-------调用插件完整参数--------");
        log.appendln("Message | " + message.getContent());

        log.appendln("Message | " + "-------发送 AppMessage-End--------");
        log.appendln("Message | " + "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - ");

        // Breaks the text after every comma and around every brace, starting each new line with
        // the same prefix, so the JSON payload prints one field per line; commas inside values are
        // split as well.
        String logStr = log.toString().trim().replace(",", ",\n" + "Message | ").replace("{", "{\n" + "Message | ").replace("}", "\n" + "Message | " + "}");
        Log.d(logStr);
    }


    private void outputSendStatueLog(AppMessage message, String content) {
        // ***如果为不是调试模式,则不输出日志***
        if (!Log.isTkMessageLog)
            return;

        LogBuilder log = new LogBuilder();
        log.appendln("Message | " + "+ + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + ");
        log.appendln("Message | " + "-------发送 AppMessage-结果状态---------");
        log.appendln("Message | " + "-------插件号---------");
        log.appendln("Message | " + message.getMsgId());

        log.appendln("Message | " + "-------流水号-------");
        log.appendln("Message | flowNo:" + message.getFlowNo());

        log.appendln("Message | " + "-------调用结果状态---------");
        log.appendln("Message | " + content);

        log.appendln("Message | " + "-------发送 AppMessage-End--------");
        log.appendln("Message | " + "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - ");

        String logStr = log.toString().trim().replace(",", ",\n" + "Message | ").replace("{", "{\n" + "Message | ").replace("}", "\n" + "Message | " + "}");
        Log.d(logStr);
    }

    /**
     * 消息处理
     *
     * @param message 消息内容
     * @return 结果
     */
    public String handlerMessage(AppMessage message) {
        // Both flags must be on here, and outputSendLog checks the message flag again by itself.
        if (Log.isDebug && Log.isTkMessageLog) {
            outputSendLog(message);
        }
        // Only 0 gets a generated number; messages built with a constructor already hold a
        // timestamp.
        if (message.getFlowNo() == 0) {
            long flowNo = FlowNoGenerater.getInstance().generaterFlowNo();
            message.setFlowNo(flowNo);
        }
        // 获取消息接收方
        String strTargetModule = message.getTargetModule();
        String sourceModule = message.getSourceModule();

        String strResult = "";
        // A null, empty or "*" target means broadcast. A named target that is not registered
        // leaves the result empty.
        if (TextUtils.isEmpty(strTargetModule) || "*".equals(strTargetModule)) {
            strResult = broadcastMessage(message, sourceModule);
        } else {
            // 查找要接收消息的模块
            IModule targetModule = ModuleManager.getInstance().getModule(strTargetModule);
            if (null != targetModule) {
                strResult = targetModule.onMessageReceive(message);
            }
        }
        if (TextUtils.isEmpty(strResult)) {
            // 没有任何模块接受消息或者返回结果，返回未知异常
            strResult = MessageManager.getInstance().buildMessageReturn(-1, null, null);
        }
        try {
            // 返回结果中的error_no为"1"时统一改为"0"
            JSONObject resultObj = new JSONObject(strResult);
            // A "1" from any module, including the one that stopped a broadcast, reaches the
            // caller as "0"; other values pass through unchanged.
            if ("1".equals(resultObj.optString("error_no"))) {
                resultObj.put("error_no", "0");
            }
            strResult = resultObj.toString();
            if (Log.isDebug && Log.isTkMessageLog) {
                outputSendStatueLog(message, strResult);
            }
        } catch (JSONException e) {
            // If a direct target's reply is not JSON, it is returned unchanged and no status log
            // is written.
            e.printStackTrace();
        }
        return strResult;
    }
}
