/*
 * Keeps one network client per frame id, each registered in InstanceRegistry under that id, so
 * packets for the frame reach the client's receive method, which forwards them to every listener.
 * request() replays every frame requested so far, for example after reconnecting. reset() drops
 * the token, account and clients but keeps the listeners.
 */
package com.evtanix.middleware.session;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class AMMiniHeadRequestManager {

    private String token;

    private String account;

    private static AMMiniHeadRequestManager instance;

    private ArrayList<ReceiveSuccListener> listeners = new ArrayList<>();

    /**
     * Keyed by frame id; requestFrame fills it, request replays it and reset empties it.
     */
    private HashMap<Integer, MyNetWorkClient> clients = new HashMap<>();

    public static AMMiniHeadRequestManager getInstance() {
        if (instance == null) {
            instance = new AMMiniHeadRequestManager();

        }
        return instance;
    }

    /**
     * The client is created on first use, and every call re-registers it and sends the request
     * again.
     */
    public void requestFrame(int frameId) {
        MyNetWorkClient client = clients.get(frameId);
        if (client == null) {
            client = new MyNetWorkClient(frameId);
            clients.put(frameId, client);
        }
        client.request();
    }

    /**
     * Duplicates are detected by identity (==), not equals.
     */
    public void addListener(ReceiveSuccListener l) {
        boolean has = false;
        for (ReceiveSuccListener rl : listeners) {
            if (rl == l) {
                has = true;
            }
        }
        if (!has) {
            listeners.add(l);
        }
    }

    public String getToken() {
        return token;
    }


    public String getAccount() {
        return account;
    }


    public void setToken(String a) {
        token = a;
    }

    /**
     * Listeners run on the thread that delivers the packet, and must not add or remove listeners
     * during the callback, since this list is iterated directly.
     */
    public void notifyListeners(StuffBaseStruct data) {
        for (ReceiveSuccListener l : listeners) {
            l.notifyReceiveSucc(data);
        }
    }

    public void removeListener(ReceiveSuccListener l) {
        // Stopping right after remove keeps the loop from continuing over the changed list.
        for (ReceiveSuccListener rl : listeners) {
            if (rl == l) {
                listeners.remove(l);
                break;
            }
        }
    }


    public void setAccount(String a) {
        account = a;
    }

    /**
     * 重新请求已经请求过的各个页面的数据（如重新连接服务器后）
     */
    public void request() {
        // Iterates over a copy, so the map can change while the requests are sent.
        for (MyNetWorkClient client : new ArrayList<>(clients.values())) {
            client.request();
        }
    }

    public void reset() {
        this.token = null;
        this.account = null;
        clients.clear();
    }


    public class MyNetWorkClient implements DataReceiver {
        private int frameId;

        public MyNetWorkClient(int fid) {
            this.frameId = fid;
        }

        @Override
        public void receive(StuffBaseStruct data) {

            AMMiniHeadRequestManager.this.notifyListeners(data);
        }

        @Override
        public void request() {
            // A full registry queue is only printed, and the request below is still sent.
            registerInstanceId(frameId);
            // frameId is passed both as the page id and as the instance id that replies are routed
            // by.
            MiddlewareProxy.request(frameId, 65280, frameId, 983040, "");
        }


        private void registerInstanceId(int frameId) {
            try {
                InstanceRegistry.register(this, frameId);
            } catch (com.evtanix.exception.QueueFullException e) {
                e.printStackTrace();
            }
        }
    }


    public interface ReceiveSuccListener {
        void notifyReceiveSucc(StuffBaseStruct data);
    }
}
