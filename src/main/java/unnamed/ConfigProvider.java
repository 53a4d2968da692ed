/*
 * Supplies the push service configuration through a single getter.
 */
package unnamed;

import com.evtanix.service.push.IPush;

/**
 * 配置提供者
 */
public interface ConfigProvider {

    IPush.Config getConfig();

}
