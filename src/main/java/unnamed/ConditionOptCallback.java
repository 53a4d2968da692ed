package unnamed;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;

/**
 * Receives the outcome of a condition order operation, either a result or an error.
 */
public interface ConditionOptCallback {

    void doWhenOptGetResult(ConditionResponse conditionListResponse, ConditionOrderData conditionOrderData);

    void doWhenOptError(ConditionResponse response);
}
