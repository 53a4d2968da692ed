/*
 * Receives the outcome of a condition-order operation: an error, or a result with its order data.
 */
package unnamed;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;

/**
 * 条件单操作（修改、暂停、删除等）结果的回调
 */
public interface ConditionOptCallback {

    void doWhenOptError(ConditionResponse response);

    void doWhenOptGetResult(ConditionResponse response, ConditionOrderData data);
}
