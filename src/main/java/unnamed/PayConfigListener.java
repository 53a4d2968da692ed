/*
 * Receives the SMS pay configuration as a raw, untyped HashMap.
 */
package unnamed;

import java.util.HashMap;

/**
 * 付费配置数据到达的监听
 */
public interface PayConfigListener {

    void receiveSMSPayConfigData(HashMap config);
}
