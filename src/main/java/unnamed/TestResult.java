/*
 * Immutable pair of a server and its delay: both fields are final, set only in the constructor,
 * and have no null or range check.
 */
package unnamed;

/**
 * 一台服务器测速成功的结果：服务器与平均连接耗时(毫秒)
 */
public class TestResult {

    private final ServerInfo serverInfo;
    private final long delay;

    public TestResult(ServerInfo serverInfo, long delay) {
        this.serverInfo = serverInfo;
        this.delay = delay;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public long getDelay() {
        return delay;
    }
}
