package unnamed;

/**
 * 服务器切换页中的一台服务器：是否为当前服务器、是否最快、测速状态(1 未测，2 测速中，3 成功，4 失败)及测速结果。
 */
public class ServerItemModel {

    private final ServerInfo serverInfo;
    private boolean current;
    private boolean fastest;
    private int status = 1;
    private TestResult testResult;

    public ServerItemModel(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /** 是当前使用的服务器 */
    public boolean isChecked() {
        return current;
    }

    public void setFastest(boolean fastest) {
        this.fastest = fastest;
    }

    public boolean isFast() {
        return fastest;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTestState() {
        return status;
    }

    public TestResult getTestResult() {
        return testResult;
    }

    public void setTestResult(TestResult testResult) {
        this.testResult = testResult;
    }

    /** 测速耗时，未测或失败时为 null */
    public ServerDelay getDelayInfo() {
        if (testResult == null) {
            return null;
        }
        long delay = testResult.getDelay();
        return new ServerDelay(delay > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) delay);
    }
}
