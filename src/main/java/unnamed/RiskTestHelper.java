package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 风险测评页面在InstanceRegistry中的登记：登记得到查询风险等级用的实例id，离开时注销
 */
public class RiskTestHelper {

    private RiskTestHelper() {
    }

    public static int getRiskLevelCode(Object page) throws QueueFullException {
        return InstanceRegistry.register(page);
    }

    public static void release(Object page) {
        InstanceRegistry.unregister(page);
    }
}
