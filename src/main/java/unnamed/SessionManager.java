/*
 * Tracks the statistics session id and rotates it after an idle gap. setSessionInfo records page
 * info and stamps the leave time. isNeedLastSession compares that stamp with the interval. When
 * the interval has passed, it moves the current id and info into the last-session fields and
 * starts a fresh id. Instance reads and writes are synchronized, and the static pair only
 * delegates to InstanceRegistry.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.ums.manager.session.SessionInfo;

import java.util.UUID;

/**
 * 统计会话：离开页面后超过会话间隔(默认 30 秒)再进入页面，即开始新会话，
 * 原会话的 id 和最后一次页面信息留作“上一个会话”。
 * 另外为请求页面登记实例 id(见 {@link #currentSession(Object)})。
 */
public class SessionManager {

    private static final long DEFAULT_SESSION_MILLIS = 30 * 1000L;

    private long sessionMillis = DEFAULT_SESSION_MILLIS;
    private String sessionId;
    private String lastSessionId;
    private SessionInfo sessionInfo;
    private SessionInfo lastSessionInfo;
    private boolean newSession;
    /** 最近一次离开页面的时间 */
    private long lastLeaveTime;

    public synchronized void setSessionMillis(long sessionMillis) {
        this.sessionMillis = sessionMillis;
    }

    /**
     * 是否该开始新会话：还没有会话，或离开页面已超过会话间隔。是则换成新会话，原会话留作上一个会话。
     */
    public synchronized boolean isNeedLastSession() {
        long now = System.currentTimeMillis();
        // The session continues while an id exists and either no leave has been stamped or the gap
        // is at most sessionMillis, inclusive. With 30,000 ms and a leave at 100,000, a call at
        // 125,000 keeps the session, while one at 140,000 rotates it.
        if (sessionId != null && (lastLeaveTime == 0 || now - lastLeaveTime <= sessionMillis)) {
            return false;
        }
        // Rotation leaves lastLeaveTime unchanged, so until setSessionInfo stamps a new leave,
        // each later call finds the same gap and rotates again.
        lastSessionId = sessionId;
        lastSessionInfo = sessionInfo;
        // A random UUID with its dashes removed gives 32 hex characters.
        sessionId = UUID.randomUUID().toString().replace("-", "");
        sessionInfo = null;
        return true;
    }

    public synchronized String getSessionId() {
        // Creates the first id lazily without rotating, so lastSessionId keeps its value.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
        return sessionId;
    }

    public synchronized String getLastSessionId() {
        return lastSessionId;
    }

    public synchronized boolean isNewSession() {
        // The flag is only stored here; rotation in isNeedLastSession does not change it.
        return newSession;
    }

    public synchronized void setNewSession(boolean newSession) {
        this.newSession = newSession;
    }

    public synchronized SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    /** 离开页面时记下该页面的信息，并从此刻起计算会话间隔 */
    public synchronized void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        this.lastLeaveTime = System.currentTimeMillis();
    }

    public synchronized SessionInfo getLastSessionInfo() {
        return lastSessionInfo;
    }

    public synchronized void setLastSessionInfo(SessionInfo lastSessionInfo) {
        this.lastSessionInfo = lastSessionInfo;
    }

    /** 为请求页面登记并取得实例 id */
    public static int currentSession(Object requester) throws QueueFullException {
        return InstanceRegistry.register(requester);
    }

    public static void unregister(Object requester) {
        InstanceRegistry.unregister(requester);
    }
}
