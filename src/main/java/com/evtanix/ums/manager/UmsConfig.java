/*
 * Holds the SDK settings. Values come from defaults in the constructors, from chained setters,
 * from an optional ums.properties asset, and later from server-sent online parameters. init must
 * run after configuration: it reads the asset if asked, starts the middleware with an optional
 * crash supplier and a debug-only request listener, registers lifecycle callbacks, and queues the
 * online config, update, history and optional client data uploads. applyOnlineConfig overwrites
 * several fields and starts or cancels timed tasks on UmsManager. setSessionMillis and
 * setMobileNumber also write straight into UmsManager state.
 */
package com.evtanix.ums.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.ums.HostLifecycleHandler;
import com.evtanix.ums.SendPolicy;
import com.evtanix.ums.entity.ClientDataEntity;
import com.evtanix.ums.entity.ErrorEntity;
import com.evtanix.ums.entity.HistoryDataEntity;
import com.evtanix.ums.entity.OnlineConfigEntity;
import com.evtanix.ums.entity.UpdateEntity;
import com.evtanix.ums.middleware.MiddlewareManager;
import com.evtanix.ums.middleware.base.TransactionProcesser;
import com.evtanix.ums.processer.ErrorProcesser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtil;
import unnamed.CrashInfoSupplier;
import unnamed.DeviceInfo2;
import unnamed.Interceptor;
import unnamed.Log2;
import unnamed.RequestInterceptor;
import unnamed.UmsManager;

/**
 * ums配置类, 可以用property文件配置, 也可以使用链式调用的方式配置
 */
public class UmsConfig {
    public static final String TAG = "UmsConfig";

    /**
     * FLAG_ON and FLAG_OFF are compared with integers in the online config JSON. VALUE_TRUE and
     * VALUE_FALSE are the strings used in the properties file.
     */
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "0";

    /**
     * 配置文件名称
     */
    public static final String SETTINGS_FILE_NAME = "ums.properties";

    /**
     * 开发者在配置文件和链上设置的服务器前缀
     */
    public static final String KEY_SERVER_PREFIX_ADD = "server_prefix_add";

    /**
     * 开发者在配置文件和链上设置的自动更新开关
     */
    public static final String KEY_AUTOMATIC_UPDATE = "automatic_update";

    /**
     * 开发者在配置文件和链上设置的更新在线参数开关
     */
    public static final String KEY_UPDATE_SERVER_CONFIG = "update_server_config";

    /**
     * 开发者在配置文件和链上设置的发送策略
     */
    public static final String KEY_SEND_POLICY = "send_policy";

    /**
     * 开发者在配置文件和链上设置的调试模式开关
     */
    public static final String KEY_DEBUGABLE = "debugable";

    /**
     * 开发者在配置文件和链上设置的会话有效时间
     */
    public static final String KEY_SESSION_MILLIS = "session_millis";

    /**
     * 开发者在配置文件和链上设置的在线参数更新是否仅在wifi下的开关
     */
    public static final String KEY_UPDATE_ONLY_WIFI = "update_only_wifi";

    /**
     * 开发者在配置文件和链上设置的https是否信任所有证书的开关
     */
    public static final String KEY_TRUST_ALL_HTTPS_CERT = "trust_all_https_cert";

    /**
     * 开发者在配置文件和链上设置的是否在上初始化时取消上传客户端信息的开关
     */
    public static final String KEY_CANCEL_POST_CLIENT_DATA_AT_INIT = "is_cancle_post_client_data_at_init";


    /**
     * Defaults to REALTIME in both constructors. It can be replaced by the file, by setSendPolicy
     * or by applyOnlineConfig.
     */
    public SendPolicy sendPolicy;
    public boolean automaticUpdate;
    public String serverPrefix;
    public boolean debugMode;
    public boolean crashHandlerDisabled;
    public boolean updateOnlyWifi;
    public boolean trustAllHttpsCert;
    public boolean updateServerConfig;
    public boolean uploadEnabled;
    public boolean loadSettingsFile;
    /**
     * Defaults to 10 minutes in ms. applyOnlineConfig replaces it using the server's pullminute
     * value.
     */
    public long pullIntervalMillis;
    //默认值为30s
    public long sessionMillis;
    /**
     * Used by init for assets, middleware setup and lifecycle callbacks.
     */
    public Application application;
    //是否在初始化时取消上传客户端信息
    public boolean cancelPostClientDataAtInit;


    /**
     * Used only when debugMode is also on at the time init runs.
     */
    public Interceptor interceptor;

    /**
     * Fields not set here keep Java defaults: automaticUpdate, debugMode and the other flags are
     * false, and serverPrefix is null.
     */
    public UmsConfig(@NonNull Application application) {

        /**
         * 此构造方法不加载配置文件
         */
        loadSettingsFile = false;
        sessionMillis = 30 * 1000;
        pullIntervalMillis = 10 * 60 * 1000;
        crashHandlerDisabled = false;
        uploadEnabled = true;
        interceptor = null;
        sendPolicy = SendPolicy.REALTIME;
        this.application = application;

    }

    /**
     * The field is read at each call, so the listener built in init forwards to whatever
     * interceptor the config holds at that moment.
     */
    public static Interceptor getInterceptor(UmsConfig config) {
        return config.interceptor;
    }

    /**
     * Same defaults as the one-argument constructor. Passing true makes init read ums.properties
     * first, and that overwrites any of those fields already set through setters.
     */
    public UmsConfig(@NonNull Application application, boolean loadSettingsFile) {
        sessionMillis = 30 * 1000;
        pullIntervalMillis = 10 * 60 * 1000;
        sendPolicy = SendPolicy.REALTIME;
        crashHandlerDisabled = false;
        uploadEnabled = true;
        interceptor = null;
        this.loadSettingsFile = loadSettingsFile;
        this.application = application;
    }

    /**
     * ums初始化
     */
    public void init() {
        // Runs before anything else in init, so a cancel flag read from the file takes effect in
        // the client data check at the end.
        if (loadSettingsFile) {
            loadSettingsFile(application);
        }
        MiddlewareManager middlewareManager = MiddlewareManager.getInstance();
        middlewareManager.setDebug(debugMode);
        // When crashHandlerDisabled is true the middleware gets null. Otherwise each crash text is
        // wrapped in an ErrorEntity and returned as an ErrorProcesser.
        middlewareManager.init(application, crashHandlerDisabled ? null : new CrashInfoSupplier() {
            @Override
            public TransactionProcesser handleCrash(String crashInfo) {
                ErrorEntity errorEntity = new ErrorEntity();
                errorEntity.errorInfo = crashInfo;
                return new ErrorProcesser(errorEntity);
            }
        });
        // Both conditions are checked only here, so setting an interceptor or debug mode after
        // init does not install the listener.
        if (interceptor != null && debugMode) {
            middlewareManager.setListener(new RequestInterceptor() {
                @Override
                public void intercept(int type, String url, String content) {
                    getInterceptor(UmsConfig.this).intercept(type, url, content);
                }

            });
        }

        DeviceInfo2.init(application);
        AppInfoUtil.setContext(application);
        application.registerActivityLifecycleCallbacks(new HostLifecycleHandler());
        UmsManager manager = UmsManager.getInstance();
        manager.uploadEntity(new OnlineConfigEntity());
        manager.uploadEntity(new UpdateEntity());
        manager.uploadEntity(new HistoryDataEntity());
        // When the flag is set, the client data upload is skipped; the other three uploads are
        // always queued.
        if (!isCancelPostClientDataAtInit()) {
            manager.uploadEntity(new ClientDataEntity());
        }
    }

    //--------------------------------------getter-------------------------------------------------

    public boolean isAutomaticUpdate() {
        return automaticUpdate;
    }

    public boolean isCancelPostClientDataAtInit() {
        return cancelPostClientDataAtInit;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isCrashHandlerDisabled() {
        return crashHandlerDisabled;
    }

    public boolean isTrustAllHttpsCert() {
        return trustAllHttpsCert;
    }

    public boolean isUpdateOnlyWifi() {
        return updateOnlyWifi;
    }

    public boolean isUpdateServerConfig() {
        return updateServerConfig;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public Application getApplication() {
        return application;
    }

    public SendPolicy getSendPolicy() {
        return sendPolicy;
    }

    public long getPullIntervalMillis() {
        return pullIntervalMillis;
    }

    public long getSessionMillis() {
        return sessionMillis;
    }

    public String getServerPrefix() {
        return serverPrefix;
    }

    //--------------------------------------setter-------------------------------------------------

    public void setCrashHandlerDisabled(boolean crashHandlerDisabled) {
        // Returns void, unlike the other setters, so it cannot sit inside a chain; call it
        // separately before init.
        this.crashHandlerDisabled = crashHandlerDisabled;
    }

    public UmsConfig setAutomaticUpdate(boolean automaticUpdate) {
        this.automaticUpdate = automaticUpdate;
        return this;
    }

    public UmsConfig setTrustAllHttpsCert(boolean trustAllHttpsCert) {
        this.trustAllHttpsCert = trustAllHttpsCert;
        return this;
    }

    public UmsConfig setCancelPostClientDataAtInit(boolean cancelPostClientDataAtInit) {
        this.cancelPostClientDataAtInit = cancelPostClientDataAtInit;
        return this;
    }

    public UmsConfig setUpdateServerConfig(boolean updateServerConfig) {
        this.updateServerConfig = updateServerConfig;
        return this;
    }

    /**
     * Not stored in this config. The value goes into the common params, where a new session's client data reads it.
     */
    public UmsConfig setMobileNumber(String mobileNumber) {
        UmsManager umsManager = UmsManager.getInstance();
        umsManager.getCommonParams().put("mobileNumber", mobileNumber);
        return this;
    }

    public UmsConfig setUpdateOnlyWifi(boolean updateOnlyWifi) {
        this.updateOnlyWifi = updateOnlyWifi;
        return this;
    }

    public UmsConfig setSendPolicy(SendPolicy sendPolicy) {
        this.sendPolicy = sendPolicy;
        return this;
    }

    public UmsConfig setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
        return this;
    }

    public UmsConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public UmsConfig setPullIntervalMillis(long pullIntervalMillis) {
        this.pullIntervalMillis = pullIntervalMillis;
        return this;
    }

    /**
     * Besides storing the value, this pushes it to the session manager at once.
     */
    public UmsConfig setSessionMillis(long sessionMillis) {
        this.sessionMillis = sessionMillis;
        UmsManager.getInstance().getSessionManager().setSessionMillis(sessionMillis);
        return this;
    }

    public UmsConfig setServerPrefix(String serverPrefix) {
        this.serverPrefix = serverPrefix;
        return this;
    }

    public UmsConfig setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * 根据配置处理在线参数
     *
     * @param data 在线参数
     * @throws JSONException json错误
     */
    public void applyOnlineConfig(JSONObject data) throws JSONException {
        // getInt throws JSONException when updateonlywifi or reportpolicy is missing or not
        // numeric. The method then stops partway, and the fields set before that point stay
        // changed.
        UmsManager manager = UmsManager.getInstance();
        //更新在线参数仅在wifi下
        setUpdateOnlyWifi(data.getInt("updateonlywifi") == FLAG_ON);
        //会话有效时间
        int session = data.optInt("sessionmillis", 30);
        // sessionmillis is treated as seconds: the default 30 becomes 30000 ms.
        setSessionMillis(session * 1000);
        //拉取在线参数时间
        int pull = data.optInt("pullminute", 10);
        // Zero or negative minutes fall back to 10.
        if (pull <= 0) {
            pull = 10;
        }
        // The product is computed as a long. 10 minutes gives 600000 ms.
        long pullMillis = pull * 60L * 1000;
        setPullIntervalMillis(pullMillis);
        //开启定时拉取服务
        manager.startTimedTask(2, pullMillis);
        //是否上报数据
        int upload = data.optInt("upload", FLAG_ON);
        // Upload stays on for any value except 0, including when the key is missing.
        setUploadEnabled(upload != FLAG_OFF);
        //上报策略
        int policy = data.getInt("reportpolicy");
        //上报间隔
        int interval = data.optInt("timeinterval");
        // Policy 0 selects BATCH without touching task 1. Policy 1 with a positive interval
        // selects BATCH and starts task 1 with the raw interval. Policy 1 with no positive
        // interval selects REALTIME and cancels task 1. Any other value leaves the policy as it
        // was. For example, policy 1 with timeinterval 0 gives REALTIME.
        if (policy == 0) {
            setSendPolicy(SendPolicy.BATCH);
        }
        if (policy == 1) {
            if (interval > 0) {
                setSendPolicy(SendPolicy.BATCH);
                manager.startTimedTask(1, interval);
            } else {
                setSendPolicy(SendPolicy.REALTIME);
                manager.cancelTimedTask(1);
            }
        }

        //获取并设置服务器时间
        manager.getDataCollector().setServerTime(data.optString("systemtime"));
    }

    //--------------------------------------parse value--------------------------------------------
    private SendPolicy parseSendPolicy(String policy) {
        // Compares against each enum constant's text ignoring case, so "batch" gives BATCH. Empty
        // or unmatched text gives REALTIME.
        if (!TextUtils.isEmpty(policy)) {
            for (SendPolicy send : SendPolicy.values()) {
                if (policy.equalsIgnoreCase(send.toString())) {
                    return send;
                }
            }
        }
        return SendPolicy.REALTIME;
    }

    private boolean parseBoolean(String flag) {
        // Only the exact string "1" yields true; "true" or "yes" yield false.
        return !TextUtils.isEmpty(flag) && VALUE_TRUE.equals(flag);
    }

    private int parseSessionMillis(String millis) {
        if (!TextUtils.isEmpty(millis)) {
            try {
                // The file value is in seconds, so "45" gives 45000. Empty or unparsable text
                // gives the 30 s default.
                return Integer.parseInt(millis) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 30 * 1000;
    }

    //-------------------------------------load settings file--------------------------------------

    private void loadSettingsFile(Context context) {
        Properties properties;

        try {
            // A missing asset makes openAsset return null, and loadProperties then returns null
            // too, so no field is changed.
            properties = loadProperties(context, SETTINGS_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
            properties = null;
            Log2.debug(TAG, "Call getSettings(); config.properties load error");
        }
        if (properties != null) {
            // This key has no fallback, so a file without it sets serverPrefix to null even after
            // setServerPrefix was called.
            serverPrefix = properties.getProperty(KEY_SERVER_PREFIX_ADD);
            automaticUpdate = parseBoolean(properties.getProperty(KEY_AUTOMATIC_UPDATE, VALUE_FALSE));
            updateServerConfig = parseBoolean(properties.getProperty(KEY_UPDATE_SERVER_CONFIG, VALUE_FALSE));
            sendPolicy = parseSendPolicy(properties.getProperty(KEY_SEND_POLICY, ""));
            // A missing or bad value resets sessionMillis to 30 s. The value is written to the
            // field directly, without the session manager call that setSessionMillis makes.
            sessionMillis = parseSessionMillis(properties.getProperty(KEY_SESSION_MILLIS));
            updateOnlyWifi = parseBoolean(properties.getProperty(KEY_UPDATE_ONLY_WIFI, VALUE_FALSE));
            trustAllHttpsCert = parseBoolean(properties.getProperty(KEY_TRUST_ALL_HTTPS_CERT, VALUE_FALSE));
            cancelPostClientDataAtInit = parseBoolean(properties.getProperty(KEY_CANCEL_POST_CLIENT_DATA_AT_INIT, VALUE_FALSE));
        }
    }

    private InputStream openAsset(Context context, String name) {
        try {
            // FileNotFoundException means there is no ums.properties asset, and it is treated as
            // an absent file without logging.
            return context.getAssets().open(name);
        } catch (FileNotFoundException e) {
            // ignored
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Properties loadProperties(Context context, String name) throws IOException {
        Properties properties = null;
        InputStream input = openAsset(context, name);
        if (input != null) {
            properties = new Properties();
            // Reading through a UTF-8 reader lets the file hold non-ASCII values directly instead
            // of escapes.
            properties.load(new InputStreamReader(input, "UTF-8"));
            input.close();
        }
        return properties;
    }
}
