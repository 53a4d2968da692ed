package unnamed;

import com.evtanix.middleware.session.model.SessionHandleShakeModel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One link to a server, of a given session type (0 hangqing, 1 cbas, ...). Subclasses open,
 * send over and close the link; this class keeps the session status and the data status,
 * hands each change to its listeners, times the connect, counts the bytes sent and received,
 * and holds the auth, random and handshake state that the managers read.
 * Session status: 1 opening, 3 connecting, 4 connected, 7 closed, 8 connect failed.
 * Data status: 9 send failed, 10 receive failed, 11 sent, 13 not enough memory.
 */
public abstract class CommunicationSession {

    public static final String TAG = "CommunicationSession";

    /**
     * Connect timeout used by startConnTimer, in milliseconds.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 5 * 1000;

    /**
     * One timer thread times the connects of every session.
     */
    public static Timer connTimer = new Timer("timer_CommunicationSession", true);

    public int sessionType;

    /**
     * A new session starts closed (7); openSession proceeds only from there.
     */
    public volatile int sessionStatus = 7;

    /**
     * Set by closeSession so a connect still in progress drops its socket.
     */
    public volatile boolean forceClose = false;

    public volatile DataCallback2 sessionDataListener;

    public volatile SessionStatusListener sessionStatusListener;

    /**
     * Pending connect timeout, or null once the connect ended or timed out.
     */
    public volatile ConnectTask connTask;

    public int sendTotalDataUsage = 0;

    public int receiveTotalDataUsage = 0;

    public String connectedIP;

    public volatile boolean authState = false;

    public int ramdom = 0;

    public SessionHandleShakeModel handleShakeSeesionModel;

    /**
     * 0 before the handshake reply, 1 once it came.
     */
    public int sessionHandleShakeState = 0;

    public CommunicationSession(int sessionType) {
        this.sessionType = sessionType;
    }

    public abstract void openSession();

    public abstract void send(byte[] buffer, boolean immediate, int frameId, int packageId);

    public abstract void closeSession();

    /**
     * Fires when the connect has not finished within the timeout: the connect counts as failed.
     */
    public class ConnectTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (connTask != this) {
                    return;
                }
                connTask = null;
                Logger2.info(TAG, "connect timeout, sessionType=" + sessionType);
                setSessionStatus(8);
            } catch (Exception e) {
                // an exception here would end the shared timer thread
                e.printStackTrace();
            }
        }
    }

    public void startConnTimer() {
        connTask = new ConnectTask();
        connTimer.schedule(connTask, DEFAULT_CONNECT_TIMEOUT);
    }

    public void stopConnTimer() {
        ConnectTask task = connTask;
        if (task != null) {
            task.cancel();
            connTask = null;
        }
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    /**
     * Stores the new status and tells the status listener.
     */
    public void setSessionStatus(int status) {
        sessionStatus = status;
        Logger2.info(TAG, "setSessionStatus sessionType=" + sessionType + ", status=" + status);
        SessionStatusListener listener = sessionStatusListener;
        if (listener != null) {
            listener.sessionStatusChanged(this, status);
        }
    }

    /**
     * Tells the data listener how sending or receiving went on the given session.
     */
    public void setDataStatus(int dataStatus, CommunicationSession session) {
        DataCallback2 listener = sessionDataListener;
        if (listener != null) {
            listener.dataStatusChange(sessionType, dataStatus, session);
        }
    }

    public void setSessionDataListener(DataCallback2 listener) {
        sessionDataListener = listener;
    }

    public void setSessionStatusListener(SessionStatusListener listener) {
        sessionStatusListener = listener;
    }

    public String getConnectedIP() {
        return connectedIP;
    }

    public void setConnectedIP(String ip) {
        connectedIP = ip;
    }

    public void setAuthState(boolean state) {
        authState = state;
    }

    public boolean getAuthSate() {
        return authState;
    }

    /**
     * Called once the server accepted the auth; the handshake result is logged with it.
     */
    public void onAuthSuccess() {
        Logger2.info(TAG, "onAuthSuccess sessionType=" + sessionType + ", ip=" + connectedIP + ","
                + getHandleShakeInfo());
    }

    public int getRamdom() {
        return ramdom;
    }

    public void setRamdom(int ramdom) {
        this.ramdom = ramdom;
    }

    public void setHandleShakeSeesionModel(SessionHandleShakeModel model) {
        handleShakeSeesionModel = model;
    }

    public void setSessionHandleShakeState(int state) {
        sessionHandleShakeState = state;
    }

    /**
     * True once the handshake came back and the server said it takes HXbase64 encoded requests.
     */
    public boolean isSupportBase64Encode() {
        return sessionHandleShakeState == 1 && handleShakeSeesionModel != null
                && handleShakeSeesionModel.isServerSupportHXBase64Encode();
    }

    /**
     * Handshake state and what the server told in it, for display.
     */
    public String getHandleShakeInfo() {
        return " handShakeState=" + sessionHandleShakeState
                + (handleShakeSeesionModel != null ? handleShakeSeesionModel.toString() : "");
    }
}
