/*
 * Carries the parameters of a request built around a condition number. The constructor fills the
 * function id, broker, client, condition number and source. Every other field is filled afterwards
 * through its setter or by direct assignment, since all fields are public. ConditionRequest wraps
 * one instance as its params, and WeituoInfoQueryClient.request hands one to ConditionOrderUtil
 * for sending.
 */
package com.evtanix.android.weituo.conditionorder.myorder.data;

/**
 * 请求参数
 */
public class ConditionParams {

    public String funcid;
    public String brokerid;
    public String clientid;
    public String conditionno;
    /**
     * Kept as a long while the other numeric fields are int; it stays 0 until setTriggerdate is
     * called.
     */
    public long triggerdate;
    /**
     * The int fields conditiontype, amount and flag start at 0, so an unset value cannot be told
     * apart from an explicit 0.
     */
    public int conditiontype;
    public String userid;
    public int amount;
    public String sortway;
    public int flag;
    public String positionstr;
    public String phonenumber;
    public String source;
    public String extend2;

    /**
     * The camelCase parameters are stored unchanged into the lowercase fields. userid, sortway,
     * positionstr, phonenumber and extend2 are not set here and stay null until assigned.
     */
    public ConditionParams(String funcId, String brokerId, String clientId,
                           String conditionNo, String source) {
        this.funcid = funcId;
        this.brokerid = brokerId;
        this.clientid = clientId;
        this.conditionno = conditionNo;
        this.source = source;
    }

    public int getAmount() {
        return amount;
    }

    public String getBrokerid() {
        return brokerid;
    }

    public String getClientid() {
        return clientid;
    }

    public String getConditionno() {
        return conditionno;
    }

    public int getConditiontype() {
        return conditiontype;
    }

    public String getExtend2() {
        return extend2;
    }

    public int getFlag() {
        return flag;
    }

    public String getFuncid() {
        return funcid;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getPositionstr() {
        return positionstr;
    }

    public String getSortway() {
        return sortway;
    }

    public String getSource() {
        return source;
    }

    public long getTriggerdate() {
        return triggerdate;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Setters and getters do no checking, so negative or null values are stored as given.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBrokerid(String brokerid) {
        this.brokerid = brokerid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setConditionno(String conditionno) {
        this.conditionno = conditionno;
    }

    public void setConditiontype(int conditiontype) {
        this.conditiontype = conditiontype;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFuncid(String funcid) {
        this.funcid = funcid;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setPositionstr(String positionstr) {
        this.positionstr = positionstr;
    }

    public void setSortway(String sortway) {
        this.sortway = sortway;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTriggerdate(long triggerdate) {
        this.triggerdate = triggerdate;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
