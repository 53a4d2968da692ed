/*
 * Keeps a signed session token that is regenerated at most once per timeout window, measured with
 * SystemClock.elapsedRealtime. getToken runs the expiry check first, so reading the token can
 * regenerate it, and the old value moves to previousToken. The current and last SessionInfo
 * objects and the refreshing flag are plain holders set by callers.
 */
package unnamed;

import android.os.SystemClock;

import com.evtanix.ums.manager.session.SessionInfo;

public class SessionState {
    public long lastActiveTime = -1;
    public long lastCheckTime = -1;
    public long timeoutMillis = 30000L;// 默认30s
    public String token = "";
    public String previousToken = "";
    public boolean refreshing = false;
    public SessionInfo currentSession=null;
    public SessionInfo lastSession=null;

    public void setCurrentSession(SessionInfo session){
        this.currentSession=session;
    }
    public void setLastSession(SessionInfo session){
        this.lastSession=session;
    }

    public String getPreviousToken() {
        return this.previousToken;
    }
    public SessionInfo getCurrentSession(){
        return this.currentSession;
    }
    public SessionInfo getLastSession(){
        return this.lastSession;
    }
    public boolean isRefreshing() {
        return this.refreshing;
    }
    public long getTimeoutMillis(){
        return this.timeoutMillis;
    }

    /**
     * 触摸到有业务请求
     */
    public long touchActiveTime() {
        // isExpired does not read this value; only lastCheckTime decides expiry.
        lastActiveTime = SystemClock.elapsedRealtime();
        return lastActiveTime;
    }

    public boolean isExpired() {
        long now = SystemClock.elapsedRealtime();
        // lastCheckTime starts at -1, so the first check expires unless the device booted less
        // than 30 s earlier.
        boolean result = now - lastCheckTime > timeoutMillis;
        if (result) {
            refreshToken();
            // Advances even when refreshToken returned early on a null app key, so the next
            // attempt waits another full timeout.
            lastCheckTime = now;
        }
        return result;
    }

    public void setTimeoutMillis(long millis) {
        timeoutMillis = millis;
    }

    public String getToken() {
        isExpired();
        return token;
    }
    public void refreshToken() {
        StringBuffer sb = new StringBuffer();
        String appKey = AppInfoUtil.getAppKey();
        if (null == appKey) {
            return;
        }
        // The token is the signature of the app key followed by the formatted current wall-clock
        // time. previousToken changes only when a new token is produced.
        String s = sb.append(appKey).append(SignUtils.formatTimestamp(System.currentTimeMillis())).toString();
        previousToken = token;
        token = SignUtils.sign(s);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
