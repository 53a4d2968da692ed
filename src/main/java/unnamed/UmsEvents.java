/*
 * Turns analytics calls into UMS entity objects and hands each to the UmsManager singleton for
 * upload; postConfig instead passes a config to initConfig. The postEvent variants form a chain of
 * overloads that fill in defaults, and every one ends in postEventDetailed: accuracy defaults to
 * 1, and label, event name and extra data default to empty strings. Leave-page calls likewise end
 * in postLeavePageWithData, and the four web calls wrap a raw JSON string in a WebDataEntity
 * tagged with an event type.
 */
package unnamed;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.entity.AccessPageEntity;
import com.evtanix.ums.entity.ClientDataEntity;
import com.evtanix.ums.entity.ErrorEntity;
import com.evtanix.ums.entity.EventEntity;
import com.evtanix.ums.entity.LeavePageEntity;
import com.evtanix.ums.entity.OnlineConfigEntity;
import com.evtanix.ums.entity.UpdateEntity;
import com.evtanix.ums.entity.UserIdEntity;
import com.evtanix.ums.entity.WebDataEntity;
import com.evtanix.ums.manager.UmsConfig;

/**
 * Ums上传方法类
 * UmsEvents
 */
public class UmsEvents {

    /**
     * 发送userid
     *
     * @param userId
     */
    public static void postUserId(String userId) {
        UserIdEntity userIdEntity = new UserIdEntity();
        userIdEntity.userId = userId;

        UmsManager.getInstance().uploadEntity(userIdEntity);
    }

    /**
     * postClientData 发送客户端信息(手机号+客户号)
     *
     * @param phoneNumber
     * @param clientId
     */
    public static void postClientData(String phoneNumber,
                                      String clientId) {
        ClientDataEntity clientDataEntity = new ClientDataEntity();
        clientDataEntity.mobileNum = phoneNumber;
        clientDataEntity.account = clientId;

        UmsManager.getInstance().uploadEntity(clientDataEntity);
    }

    public static void postLeavePage(String pageName) {
        // Delegates with empty extra data, so postLeavePage("home") uploads pageName "home" and
        // extData "".
        postLeavePageWithData(pageName, "");
    }

    public static void postWebLeavePage(String jsonStr) {
        // jsonStr is passed on unparsed; only the event type differs between the four web methods.
        WebDataEntity entity = new WebDataEntity(
                UmsEventType.WEB_LEAVE_PAGE, jsonStr);
        UmsManager.getInstance().uploadEntity(entity);
    }

    public static void postWebClientData(String jsonStr) {
        WebDataEntity entity = new WebDataEntity(
                UmsEventType.POST_WEB_CLIENT_DATA, jsonStr);
        UmsManager.getInstance().uploadEntity(entity);
    }

    public static void postWebErrorLog(String jsonStr) {
        WebDataEntity entity = new WebDataEntity(
                UmsEventType.POST_WEB_ERROR_LOG, jsonStr);
        UmsManager.getInstance().uploadEntity(entity);
    }

    public static void postWebEvent(String jsonStr) {
        WebDataEntity entity = new WebDataEntity(
                UmsEventType.WEB_POST_EVENT, jsonStr);
        UmsManager.getInstance().uploadEntity(entity);
    }

    public static void postUpdate() {
        // The update, online-config and access-page entities are uploaded with no fields set here.
        UpdateEntity entity = new UpdateEntity();
        UmsManager.getInstance().uploadEntity(entity);
    }

    public static void postOnlineConfig() {
        OnlineConfigEntity entity = new OnlineConfigEntity();
        UmsManager.getInstance().uploadEntity(entity);
    }

    /**
     * postLeavePage 离开页面，页面名为空
     */
    public static void postLeavePageEmpty() {
        // Chains through postLeavePage, so both pageName and extData end up empty.
        postLeavePage("");
    }

    /**
     * postLeavePage 离开页面
     *
     * @param pageName
     * @param data     页面数据
     */
    public static void postLeavePageWithData(String pageName, String data) {
        LeavePageEntity leavePageEntity = new LeavePageEntity();
        leavePageEntity.pageName = pageName;
        leavePageEntity.extData = data;
        UmsManager.getInstance().uploadEntity(leavePageEntity);
    }

    /**
     * postAccessPage 发送进入页面信息
     */
    public static void postAccessPage() {
        AccessPageEntity accessPageEntity = new AccessPageEntity();
        UmsManager.getInstance().uploadEntity(accessPageEntity);
    }

    /**
     * postError 错误日志收集
     *
     * @param msg
     */
    public static void postError(String msg) {
        ErrorEntity errEntity = new ErrorEntity();
        errEntity.errorInfo = msg;
        UmsManager.getInstance().uploadEntity(errEntity);
    }

    /**
     * postEvent 事件上报
     *
     * @param eventId 事件id
     */
    public static void postEvent(String eventId, String mobileNumber,
                                 String account) {
        // Chain example: postEvent("e1", m, a) calls postEventWithAccuracy with acc 1, then
        // postEventWithLabelAccuracy with label "", then the full variant with data "", and
        // finally postEventDetailed("e1", "", "", 1, m, a, "").
        postEventWithAccuracy(eventId, 1, mobileNumber, account);
    }

    /**
     * postEvent 事件上报
     *
     * @param eventId 事件id
     * @param acc     Accuracy 精度
     */
    public static void postEventWithAccuracy(String eventId, int acc,
                                             String mobileNumber, String account) {
        postEventWithLabelAccuracy(eventId, "", acc, mobileNumber, account);
    }

    /**
     * postEvent 事件上报
     *
     * @param eventId 事件id
     * @param label   事件类型
     * @param acc     Accuracy 精度
     */
    public static void postEventWithLabelAccuracy(String eventId,
                                                  String label, int acc, String mobileNumber, String account) {
        postEventWithLabelAccuracyFull(eventId, label, acc, mobileNumber, account, "");
    }

    /**
     * postEvent 事件上报
     *
     * @param eventId 事件id
     * @param extData 数据内容
     */
    public static void postEventWithLabel(String eventId,
                                          String mobileNumebr, String account, String extData) {
        // Takes no label argument; the label that reaches postEventDetailed is empty and accuracy
        // is 1.
        postEventWithAccuracyFull(eventId, 1, mobileNumebr, account, extData);
    }

    /***
     * postEvent 事件上报
     *
     * @param eventId 事件id
     * @param eventName 事件名称
     * @param data 数据内容
     */
    public static void postEventFull(String eventId, String eventName,
                                     String mobileNumber, String account, String data) {
        // The only overload that sets eventName; its label is empty and accuracy is fixed at 1.
        postEventDetailed(eventId, eventName, "", 1, mobileNumber, account, data);
    }

    /**
     * postEvent 事件上报
     *
     * @param eventId 事件id
     * @param acc     Accuracy 精度
     * @param data    数据内容
     */
    public static void postEventWithAccuracyFull(String eventId, int acc,
                                                 String mobileNumber, String account, String data) {
        postEventWithLabelAccuracyFull(eventId, "", acc, mobileNumber, account, data);
    }

    /**
     * @param eventId 事件id
     * @param label   事件类型
     * @param acc     Accuracy 精度
     * @param data    数据内容
     */
    public static void postEventWithLabelAccuracyFull(String eventId,
                                                      String label, int acc, String mobileNumber, String account,
                                                      String data) {
        // Every overload except postEventFull reaches postEventDetailed through here, so eventName
        // is always empty on those paths.
        postEventDetailed(eventId, "", label, acc, mobileNumber, account, data);
    }

    /**
     * postEventDetailed 事件上报
     *
     * @param eventId    事件ID
     * @param eventName  事件名称
     * @param eventLabel 事件标签
     * @param acc        Accuracy 精度
     * @param mobileNum  手机号
     * @param account    客户号
     * @param data       页面数据
     */
    public static void postEventDetailed(String eventId, String eventName,
                                         String eventLabel, int acc, String mobileNum, String account,
                                         String data) {
        // The one place where event fields are set; a field added to this entity has to be given a
        // default in each overload above that calls down here.
        EventEntity eventEntity = new EventEntity();
        eventEntity.eventId = eventId;
        eventEntity.eventName = eventName;
        eventEntity.label = eventLabel;
        eventEntity.acc = acc;
        eventEntity.mobileNumber = mobileNum;
        eventEntity.account = account;
        eventEntity.extData = data;
        UmsManager.getInstance().uploadEntity(eventEntity);
    }

    public static void postConfig(UmsConfig config) {
        // Forwards the config to UmsManager without uploading anything.
        UmsManager.getInstance().initConfig(config);
    }
}
