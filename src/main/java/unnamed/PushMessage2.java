/*
 * Declares read access to a push message's identifiers, type, notification state, text fields and
 * targeting data. setResult is its only setter, and toMessage converts it to a Message.
 */
package unnamed;

import com.evtanix.push.optimize.Message;

public interface PushMessage2 {
	String getContentView();
	int getNotifyType();
	Message toMessage();
	boolean isArrivedMessage();
	String toString();
	/**
	 * Both getMsgId and getMessageId are declared here; the interface itself does not relate them.
	 */
	String getMsgId();
	int getResult();
	int getMessageType();
	String getMessageTypeStr();
	void setResult(int result);
	String getMessageId(); //消息ID
	int getNotifyId();

	boolean isNotified();
	String getTitle();
	String getCreatTime();
	String getDescription();
	String getExtension();
	String getContent();
	boolean isPassThrough();
	String getColumn();
	String getColumnName();
	String getTopic();
	String getAlias();
	String getUserAccount();
	String getCategory();
	String getStockCode();

}
