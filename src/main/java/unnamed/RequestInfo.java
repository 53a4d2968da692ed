/*
 * Mutable holder for one request's settings and payload. Every accessor reads or writes one public
 * field with no checks or conversion, so any field never set keeps 0, false or null. Some fields
 * have only a setter (pageList, ackType, autoRequest, segType and others), some only a getter, and
 * some neither, so code may also write the public fields directly.
 */
package unnamed;

import java.util.Vector;

public class RequestInfo {

    public int packageId;
    public int reqType;
    public int frameId;
    public int requestCode;
    /**
     * pageList and pageIdList are separate fields: setPageList does not fill pageIdList, and only
     * pageIdList has a getter.
     */
    public Vector<Integer> pageList;
    public int pageId;
    public int ackType;
    public boolean autoRequest;
    public boolean needReconnect;
    public boolean noControl;
    /**
     * controlCount and ctrlCount are distinct fields, each with only a setter.
     */
    public int controlCount;
    /**
     * text and askText are separate fields, each with its own getter and setter.
     */
    public String text;
    public boolean klineRequest;
    /**
     * setData keeps the caller's array, so later changes to it show through getData.
     */
    public byte[] data;
    public int instanceId;
    public Vector<Integer> pageIdList;
    public int segType;
    public boolean needWaitDialog;
    public boolean waitAck;
    public int ctrlCount;
    public String askText;
    public int requestId;
    public boolean keepOnDisconnect;
    public int priority;
    public boolean refreshRequest;
    public boolean keepWhenOffline;
    public String sendTime;
    public boolean timingRequest;
    /**
     * Fields from resource through requestType have getters but no setters, so only direct field
     * writes change them.
     */
    public String resource;
    public int type;
    public Vector<Integer> requestIds;
    public String pageIds;
    public String requestData;
    public int requestType;

    public int getPackageId() {
        return packageId;
    }

    public boolean isKeepOnDisconnect() {
        return keepOnDisconnect;
    }

    public int getPriority() {
        return priority;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isWaitAck() {
        return waitAck;
    }

    public int getFrameId() {
        return frameId;
    }

    public byte[] getData() {
        return data;
    }

    public String getText() {
        return text;
    }

    public int getReqType() {
        return reqType;
    }

    public int getPageId() {
        return pageId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public boolean isNeedWaitDialog() {
        return needWaitDialog;
    }

    public boolean isRefreshRequest() {
        return refreshRequest;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Stores the caller's vector reference, so the vector stays shared with the caller.
     */
    public void setPageList(Vector<Integer> pageList) {
        this.pageList = pageList;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setAckType(int ackType) {
        this.ackType = ackType;
    }

    public void setAutoRequest(boolean autoRequest) {
        this.autoRequest = autoRequest;
    }

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }

    public void setNoControl(boolean noControl) {
        this.noControl = noControl;
    }

    public void setControlCount(int controlCount) {
        this.controlCount = controlCount;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setKlineRequest(boolean klineRequest) {
        this.klineRequest = klineRequest;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isKeepWhenOffline() {
        return keepWhenOffline;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getAskText() {
        return askText;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public boolean isTimingRequest() {
        return timingRequest;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * Stores the reference, not a copy; getPageIdList returns the same vector.
     */
    public void setPageIdList(Vector<Integer> pageIdList) {
        this.pageIdList = pageIdList;
    }

    public Vector<Integer> getPageIdList() {
        return pageIdList;
    }

    public void setSegType(int segType) {
        this.segType = segType;
    }

    public void setNeedWaitDialog(boolean needWaitDialog) {
        this.needWaitDialog = needWaitDialog;
    }

    public void setWaitAck(boolean waitAck) {
        this.waitAck = waitAck;
    }

    public void setCtrlCount(int ctrlCount) {
        this.ctrlCount = ctrlCount;
    }

    public void setAskText(String askText) {
        this.askText = askText;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public String getResource() {
        return resource;
    }

    public int getType() {
        return type;
    }

    public Vector<Integer> getRequestIds() {
        return requestIds;
    }

    public String getPageIds() {
        return pageIds;
    }

    public String getRequestData() {
        return requestData;
    }

    public int getRequestType() {
        return requestType;
    }
}
