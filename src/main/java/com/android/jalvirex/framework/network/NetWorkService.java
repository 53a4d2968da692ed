/*
 * Routes each request either to HttpService or to a long-lived socket connection for its server
 * name. When the request allows caching, it is answered first from the Cache. Socket connections
 * are created lazily in getConnectManager from the address configuration and then reused for that
 * server name. The class also holds per-URL cookies, socket connection observers and the
 * auto-login listener for other classes to read. Socket requests are queued from a ThreadManager
 * task, so connection set-up runs off the caller's thread.
 */
package com.android.jalvirex.framework.network;

import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.ThreadManager;
import com.android.jalvirex.framework.cache.Cache;
import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.network.http.HttpService;
import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.network.socket.SocketException;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.SocketResponseListener;
import com.android.jalvirex.framework.network.socket.SocketType;
import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络请求入口：按协议交给 http 服务或对应服务器的长连接，并管理请求缓存
 */
public class NetWorkService {
    private static NetWorkService sInstance;

    private final Cache mCache = new Cache();
    private final HashMap<String, ConnectManager> mConnectManagers = new HashMap<String, ConnectManager>();
    /**
     * getSocketConnectObservers exposes this map directly, so callers work on the live map rather
     * than a copy.
     */
    private final ConcurrentHashMap<String, SocketConnectListener> mSocketConnectObservers = new ConcurrentHashMap<String, SocketConnectListener>();
    private final HashMap<String, String> mCookies = new HashMap<String, String>();
    private AutoLoginResultListener mAutoLoginResultListener;

    public static synchronized NetWorkService getInstance() {
        if (sInstance == null) {
            sInstance = new NetWorkService();
        }
        return sInstance;
    }

    public void request(RequestBean requestBean, final ResponseListener<JSONObject> listener) {
        // A cached entry is decoded as UTF-8 JSON and delivered synchronously on the caller's
        // thread. If decoding fails, the bad entry is dropped and the request goes to the network
        // as normal.
        if (requestBean.shouldCache()) {
            Cache.Entry entry = mCache.get(requestBean.getCacheKey());
            if (entry != null) {
                try {
                    listener.onResponse(new JSONObject(new String(entry.data, "UTF-8")));
                    return;
                } catch (Exception e) {
                    mCache.remove(requestBean.getCacheKey());
                }
            }
        }
        if (requestBean.getProtocolType() == ProtocolType.SOCKET) {
            // A plain RequestBean marked SOCKET is wrapped in a SocketRequestBean, so the
            // connection manager receives the type it queues.
            final SocketRequestBean socketBean = requestBean instanceof SocketRequestBean
                    ? (SocketRequestBean) requestBean : new SocketRequestBean(requestBean);
            // Only forwards to the caller's listener; a SocketException reaches onErrorResponse as
            // an ordinary Exception.
            socketBean.setListener(new SocketResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    listener.onResponse(response);
                }

                @Override
                public void onErrorResponse(SocketException exception) {
                    listener.onErrorResponse(exception);
                }
            });
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    ConnectManager connectManager = getConnectManager(socketBean.getUrlName());
                    if (connectManager == null) {
                        // Without a usable address configuration, the failure goes to the caller's
                        // listener on the worker thread.
                        listener.onErrorResponse(new Exception("no socket address: " + socketBean.getUrlName()));
                    } else {
                        connectManager.addRequest(socketBean);
                    }
                }
            });
        } else {
            HttpService.getInstance().request(requestBean, listener);
        }
    }

    /**
     * 取服务器名对应的长连接，第一次使用时按配置建立
     */
    public ConnectManager getConnectManager(String urlName) {
        // The whole look-up-or-create runs under the map's lock, so two threads asking for the
        // same server name cannot create two connections.
        synchronized (mConnectManagers) {
            ConnectManager manager = mConnectManagers.get(urlName);
            if (manager != null) {
                return manager;
            }
            AddressConfigBean config = ConfigManager.getInstance().getAddressConfigBean(urlName);
            if (config == null) {
                Log.w("NetWorkService no address config " + urlName);
                return null;
            }
            // The priority address wins; otherwise the first configured address is used. With
            // neither, the method returns null and stores nothing, so a later call reads the
            // configuration again.
            String address = config.getPriorityValue();
            if (TextUtils.isEmpty(address)) {
                ArrayList<String> list = config.getValue();
                if (list == null || list.isEmpty()) {
                    return null;
                }
                address = list.get(0);
            }
            // TK_SOCKET is used when the configured type is blank or is not a SocketType constant
            // name; an unknown name is only logged.
            SocketType type = SocketType.TK_SOCKET;
            try {
                if (!TextUtils.isEmpty(config.getSocketType())) {
                    type = SocketType.valueOf(config.getSocketType());
                }
            } catch (IllegalArgumentException e) {
                Log.w("NetWorkService socketType " + config.getSocketType());
            }
            manager = new ConnectManager(JalvirexInitializer.getInstance().getContext(), type, config.getVityifyMode());
            manager.setUrlName(urlName);
            manager.connect(false, FormatUtil.formatUrlToHost(address), FormatUtil.formatUrlToPort(address));
            mConnectManagers.put(urlName, manager);
            return manager;
        }
    }

    public void putCache(String key, Cache.Entry entry, CacheType cacheType) {
        mCache.put(key, entry);
    }

    /**
     * Keyed by the exact url string given, with no normalisation, so lookups must pass the same
     * string.
     */
    public synchronized void setCookie(String url, String cookie) {
        mCookies.put(url, cookie);
    }

    public synchronized String getCookie(String url) {
        return mCookies.get(url);
    }

    public ConcurrentHashMap<String, SocketConnectListener> getSocketConnectObservers() {
        return mSocketConnectObservers;
    }

    /**
     * A second registration under the same key replaces the earlier observer.
     */
    public void registerSocketConnectObserver(String key, SocketConnectListener listener) {
        mSocketConnectObservers.put(key, listener);
    }

    public void unregisterSocketConnectObserver(String key) {
        mSocketConnectObservers.remove(key);
    }

    public AutoLoginResultListener getAutoLoginResultLinstener() {
        return mAutoLoginResultListener;
    }

    public void setAutoLoginResultLinstener(AutoLoginResultListener listener) {
        this.mAutoLoginResultListener = listener;
    }

    /**
     * 长连接状态观察者
     */
    public interface SocketConnectListener {
        void onConnectSuccess(String urlName, String address);

        void onConnectFail(String urlName, String address, String error);
    }

    /**
     * 断线重连后自动登录的结果
     */
    public interface AutoLoginResultListener {
        void onResult(SocketRequestBean loginRequestBean, JSONObject result);
    }
}
