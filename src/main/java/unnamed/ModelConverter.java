package unnamed;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.service.push.conditionorder.ConditionOrderPushNetWork;

/**
 * 条件单跳转数据（MDataModel）的转换
 */
public class ModelConverter {

    /**
     * 条件单的处理：委托完成的通知到来时，向条件单服务确认该条件单已委托（700009）
     */
    public static RefreshListener2 createConditionHandler(final MDataModel model) {
        return new RefreshListener2() {
            @Override
            public void notifyRefresh() {
                ConditionOrderPushNetWork netWork = new ConditionOrderPushNetWork();
                netWork.setConditionOrderShowModel(ConditionOrderShowModel.fromModel(model));
                netWork.request();
            }
        };
    }
}
