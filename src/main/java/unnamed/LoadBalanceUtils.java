/*
 * Converts each usable speed-test result into a MobiStatus and leaves building the final model to
 * ServerLoadBalanceModel.build.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 由一键测速的结果生成负载均衡缓存：测速成功的服务器按耗时排在前面，其余按原顺序排在后面。
 */
public class LoadBalanceUtils {

    /**
     * @param sortedServerList 参与测速的服务器(排好序的列表)
     * @param results          测速成功的结果
     */
    public static ServerLoadBalanceModel createLoadBalanceCache(List<ServerInfo> sortedServerList, List<TestResult> results) {
        // A null list gives null, while an empty list still builds a model with no statuses.
        if (results == null) {
            return null;
        }
        List<MobiStatus> configs = new ArrayList<MobiStatus>();
        for (TestResult result : results) {
            ServerInfo server = result.getServerInfo();
            // Results with no server are skipped, so configs may hold fewer entries than results.
            if (server == null) {
                continue;
            }
            // 与SpeedTestEngine相同：名称对应ip，baseValid对应端口
            MobiStatus status = new MobiStatus();
            status.setName(server.getIp());
            status.setBaseValid(server.getTcpPort());
            status.setBaseDelay((int) result.getDelay());
            // Only the base fields carry test data; the mobi delay is 0 and the mobi validity is
            // the engine's fixed RESULT_VALID_HOURS.
            status.setMobiDelay(0);
            status.setMobiValid(SpeedTestEngine.RESULT_VALID_HOURS);
            configs.add(status);
        }
        return ServerLoadBalanceModel.build(sortedServerList, configs);
    }
}
