/*
 * Carries one message between modules: target and source module names, a numeric id, a JSON
 * payload, a flow number, and an optional callback and web view. The three constructors chain,
 * each adding one more field, and every one of them sets flowNo to the current time in
 * milliseconds.
 */
package com.android.jalvirex.framework.message;

import com.android.jalvirex.framework.view.MyWebView;

import org.json.JSONObject;

public class AppMessage {
	/**
	 * A null, empty or "*" value makes MessageService broadcast the message to all modules instead
	 * of sending it to one.
	 */
	public String targetModule; // 接收消息方
	public String sourceModule; // 发送消息方

	public int msgId; // 消息号
	public JSONObject content; // 消息内容
	/**
	 * Non-zero after any constructor, so MessageService only generates a new number if this has
	 * been set to 0.
	 */
	public long flowNo; // 消息流水号
	public ICallBack callBack; // 回调接口
	public MyWebView webView;//发送消息的容器
	/**
	 * MessageService's logging compares this to "1"; any other value, including null, counts as
	 * no.
	 */
	public String isJsCallBack;//是否要把结果传给js代码,"1"是

	public AppMessage(int msgId, JSONObject content) {
		super();
		this.msgId = msgId;
		this.content = content;
		this.flowNo = System.currentTimeMillis();
	}

	public AppMessage(String targetModule, int msgId, JSONObject content) {
		this(msgId, content);
		this.targetModule = targetModule;
	}

	public AppMessage(String sourceModule, String targetModule, int msgId, JSONObject content) {
		this(targetModule, msgId, content);
		this.sourceModule = sourceModule;
	}

	public ICallBack getCallBack() {
		return callBack;
	}

	public JSONObject getContent() {
		return content;
	}

	public long getFlowNo() {
		return flowNo;
	}

	public String getIsJsCallBack() {
		return isJsCallBack;
	}

	public int getMsgId() {
		return msgId;
	}

	public String getSourceModule() {
		return sourceModule;
	}

	public String getTargetModule() {
		return targetModule;
	}

	public MyWebView getWebView() {
		return webView;
	}

	public void setCallBack(ICallBack callBack) {
		this.callBack = callBack;
	}

	public void setContent(JSONObject content) {
		this.content = content;
	}

	public void setFlowNo(long flowNo) {
		this.flowNo = flowNo;
	}

	public void setIsJsCallBack(String isJsCallBack) {
		this.isJsCallBack = isJsCallBack;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setSourceModule(String sourceModule) {
		this.sourceModule = sourceModule;
	}

	public void setTargetModule(String targetModule) {
		this.targetModule = targetModule;
	}

	public void setWebView(MyWebView webView) {
		this.webView = webView;
	}

}
