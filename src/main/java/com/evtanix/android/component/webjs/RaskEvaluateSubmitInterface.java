/*
 * Submits a risk-evaluation answer string from the page as a background request and at once tells
 * the page whether it was handed off. onEventAction reads answer from the JSON and has a
 * SubmitRaskEvaluateAnswerClient send it. It then returns a ret_code and ret_msg JSON through
 * onActionCallBack. The client registers itself in InstanceRegistry to get the id it passes with
 * the request, and it releases that id in receive. The reply's tip id picks the tracking event,
 * and the success id also calls exitWeituoTrade before any message is shown.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 风险测评提交接口
 *
 */
public class RaskEvaluateSubmitInterface extends BaseJavaScriptInterface {
    /**
     * 从js获取的内容中取answer字段 <br>
     * 如：{"answer":"012744"}
     */
    public static final String ANSWER_KEY = "answer";
    /**
     * Key inside the request content; it has the same text as ANSWER_KEY, which is read from the
     * page.
     */
    public static final String REQUEST_ANSWER_KEY = "answer";
    /**
     * %1$s takes the request type number and %2$s the JSON content, giving for example
     * "reqtype=1245184\ncontent={\"answer\":\"012744\"}".
     */
    public static final String REQUEST_TEXT = "reqtype=%1$s\ncontent=%2$s";
    /**
     * 风险测评成功后的提示框id
     */
    public static final int RECEIVE_SUCC_TIPID = 3501;
    /**
     * 风险测评失败后的提示框id
     */
    public static final int RECEIVE_FAIL_TIPID = 3502;
    public static final String RET_CODE = "ret_code";
    public static final String RET_MSG = "ret_msg";
    public static final String SUCCESS_CODE = "0";
    public static final String FAIL_CODE = "1";
    public static final String SUCCESS_MSG = "";
    public static final String FAIL_MSG = "数据异常";

    @Override
    public void onEventAction(WebView webView, String action, String subAction) {
        super.onEventAction(webView, action, subAction);
        // SUCCESS_CODE means the request was sent off, not that it succeeded; the outcome arrives
        // later in receive.
        if (webView != null && !TextUtils.isEmpty(subAction)) {
            try {
                JSONObject object = new JSONObject(subAction);
                // getString throws for a missing answer, which falls through to the failure reply.
                String resultValue = object.getString(ANSWER_KEY);
                if (!TextUtils.isEmpty(resultValue)) {
                    SubmitRaskEvaluateAnswerClient subAnswerClient = new SubmitRaskEvaluateAnswerClient();
                    subAnswerClient.request(resultValue);
                    feedBackToWebView(SUCCESS_CODE, SUCCESS_MSG);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        feedBackToWebView(FAIL_CODE, FAIL_MSG);
    }

    /**
     * Builds for example {"ret_code":"1","ret_msg":FAIL_MSG}; a null msg is sent as an empty
     * string.
     */
    private void feedBackToWebView(String code, String msg) {
        try {
            JSONObject object = new JSONObject();
            object.put(RET_CODE, code);
            object.put(RET_MSG, msg == null ? "" : msg);
            onActionCallBack(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one answer submission and receives the reply through DataReceiver.receive.
     */
    public class SubmitRaskEvaluateAnswerClient implements DataReceiver {
        /**
         * 根据风险测评答案提交请求
         */
        public void request(String answerValue) {
            String requstBuffer = getRequestBuffer(answerValue);
            MiddlewareProxy.requestInBackGround(3000,
                    22200,
                    getInstanceId(), 1245184, requstBuffer, true);
        }

        /**
         * 注册id管理器并获取当前实例的id
         *
         * @return id
         */
        private int getInstanceId() {
            // Stays 0 when the registry throws QueueFullException, and the request still goes out
            // with that id.
            int instanceId = 0;
            try {
                instanceId = InstanceRegistry.allocateId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        /**
         * 根据参数生成请求文本
         */
        private String getRequestBuffer(String answerValue) {
            JSONObject requestContent = new JSONObject();
            try {
                requestContent.put(REQUEST_ANSWER_KEY, answerValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Uses the same number that request passes as its fourth argument.
            String requestBuffer = String.format(REQUEST_TEXT,
                    Integer.valueOf(1245184),
                    requestContent.toString());
            return requestBuffer;
        }

        @Override
        public void request() {

        }

        @Override
        public void receive(StuffBaseStruct arg0) {
            // Releasing first frees the id whatever kind of reply arrives.
            InstanceRegistry.release(this);
            if (arg0 instanceof StuffTextStruct) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) arg0;
                String caption = stuffTextStruct.getCaption();
                String content = stuffTextStruct.getContent();
                int id = stuffTextStruct.getId();
                if (id == RECEIVE_SUCC_TIPID) {
                    WeituoAccountManager.getInstance().exitWeituoTrade();
                    CbasTracker.logEventObjects(new Object[]{"risk.submit.success"});
                } else if (id == RECEIVE_FAIL_TIPID) {
                    CbasTracker.logEventObjects(new Object[]{"risk.submit.fail"});
                }
                // A dialog appears whenever the reply carries content, whatever its id.
                if (!TextUtils.isEmpty(content)) {
                    MiddlewareProxy.showDialog(caption, content);
                }
            }
        }
    }

}
