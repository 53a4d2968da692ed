/*
 * Read-only queries whose values each implementation supplies.
 */
package unnamed;

/**
 * 数据库访问的环境：当前用户名、是否已连接、是否可用
 */
public interface DatabaseHandler {

    String getUserName();

    boolean isConnected();

    boolean isAvailable();
}
