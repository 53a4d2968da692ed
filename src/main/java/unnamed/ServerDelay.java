/*
 * Wraps one server's connection time, in milliseconds, as an immutable int.
 */
package unnamed;

/**
 * 一台行情服务器的连接耗时(毫秒)
 */
public class ServerDelay {

    private final int delay;

    public ServerDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }
}
