/*
 * Receives the outcome of one condition-order info request: the info on success, a failure
 * message, or a timeout.
 */
package unnamed;

import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionWeituoInfo;

/**
 * 条件单委托信息请求的结果
 */
public interface WeituoInfoDataListener {

    void onSuccess(ConditionWeituoInfo info);

    void onFail(String message);

    void onTimeOut();
}
