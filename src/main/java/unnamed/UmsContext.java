/*
 * Keeps one instance, created when the class loads, that owns a single SessionManager and a single
 * UserCache; every caller of getInstance shares those same two objects.
 */
package unnamed;

/**
 * 统计模块的全局上下文：会话管理和用户信息缓存。
 */
public final class UmsContext {

    private static final UmsContext INSTANCE = new UmsContext();

    private final SessionManager sessionManager = new SessionManager();
    private final UserCache userCache = new UserCache();

    private UmsContext() {
    }

    public static UmsContext getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public UserCache getUserCache() {
        return userCache;
    }
}
