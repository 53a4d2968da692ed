/*
 * Holds a jump type and data model fixed at construction, plus an account map keyed by account
 * type that setAccountMap stores as given and can replace later.
 */
package unnamed;

import com.evtanix.android.component.model.MDataModel;

import java.util.List;
import java.util.Map;

/**
 * 推送跳转交易页面时带的数据：跳转类型、推送数据，以及按账号类型分好的可用账号
 */
public class JumpEntity {

    private final int mType;
    private final MDataModel mModel;
    private Map<Integer, List<StockAccountEntity>> mAccountMap;

    public JumpEntity(int type, MDataModel model) {
        mType = type;
        mModel = model;
    }

    public void setAccountMap(Map<Integer, List<StockAccountEntity>> accountMap) {
        mAccountMap = accountMap;
    }
}
