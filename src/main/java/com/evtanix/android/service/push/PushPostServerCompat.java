/*
 * Registers this device's push code with a push post server and reports received message ids back,
 * keyed by a user id taken from the live middleware user or from a cached copy. The singleton is
 * installed as the post server in the push config built by PushSdkFactory. The cached id lives in
 * SharedCache under "userid", guarded by LOCK. register reads the cached id when the live one is
 * missing, consumes it for statuses other than "1", and writes it back only after a non-empty
 * server reply. onNameChanged caches the outgoing user before binding push to the new one.
 */
package com.evtanix.android.service.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.service.push.IPush;
import com.evtanix.service.push.toolbox.BasicPostServer;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.io.Properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.HttpRequestFactory;
import unnamed.Logger2;
import unnamed.NetworkUtils2;
import unnamed.PushManager;
import unnamed.PushStateCallback;
import unnamed.QsInfoManager;
import unnamed.SharedCache;
import unnamed.UserInfoListener;

public class PushPostServerCompat extends BasicPostServer implements UserInfoListener {

    public static String TAG = "PushPostServerCompat";

    /**
     * Guards the read-then-remove in getUserId against a concurrent saveUserId on the same
     * "userid" entry.
     */
    public static Object LOCK = new Object();

    public static final PushPostServerCompat ourInstance = new PushPostServerCompat();

    public static PushPostServerCompat getInstance() {
        return ourInstance;
    }

    /**
     * Returns the UTF-8 form encoding of str, or an empty string when encoding throws (a null str
     * included), so callers send an empty value rather than fail.
     */
    public static String encode(String str) {
        String result = "";
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the cached user id, which may be null or empty. With remove set, a non-empty id is
     * also deleted, so later calls see nothing until saveUserId runs again; register relies on
     * this to consume the id for statuses other than "1".
     */
    public static synchronized String getUserId(boolean remove) {
        synchronized (LOCK) {
            SharedCache cache = SharedCache.getInstance(HexinApplication
                    .getHxApplication());
            String userId = cache.getString("userid");
            if (!TextUtils.isEmpty(userId) && remove) {
                cache.remove("userid");
            }
            return userId;
        }
    }

    /**
     * Reads a UTF-8 properties file through FileUtils. Returns null when the communication service
     * has not been created yet or the file cannot be opened. The stream is closed only after a
     * successful load; a load failure propagates as IOException.
     */
    private Properties loadProperty(String path) throws IOException {
        if (CommunicationService.getCommunicationService() == null) {
            return null;
        }
        InputStream in = FileUtils.getFileInputStream(path);
        if (in != null) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, "UTF-8"));
            in.close();
            return properties;
        }
        return null;
    }

    /**
     * Empty or null ids are ignored, so a blank value never overwrites a cached one. The lifetime
     * argument 30 * 24 * 60 * 60 is 2,592,000, the number of seconds in 30 days.
     */
    public static synchronized void saveUserId(String userId) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            SharedCache cache = SharedCache.getInstance(HexinApplication
                    .getHxApplication());
            cache.put("userid", userId, 30 * 24 * 60 * 60);
        }
    }

    /**
     * Looks up key in svnver.properties. A missing file, a missing communication service or a read
     * error all yield null instead of an exception.
     */
    public String getSVNVersion(String key) {
        try {
            Properties property = loadProperty("svnver.properties");
            return property == null ? null : property.getProperty(key);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    /**
     * Third-party push counts as available exactly when the push_sdk_appcode resource is
     * non-empty; onNameChanged uses this to decide whether to start the token service.
     */
    public boolean isSupportTPush() {
        return !TextUtils.isEmpty(HexinApplication.getHxApplication().getString(R.string.push_sdk_appcode));
    }

    @Override
    public void onNameChanged(final String oldUser, final String newUser) {
        PushSdkFactory.dispatchPushState(new PushStateCallback() {
            @Override
            public void open(boolean open) {
                if (open && !TextUtils.equals(oldUser, newUser)) {
                    String userId = getUserId(false);
                    // Keeps the previous user only when nothing is cached, so an id saved by a
                    // successful register is not replaced.
                    if (TextUtils.isEmpty(userId)) {
                        saveUserId(oldUser);
                    }
                    try {
                        IPush.startPushAndHeartbeat();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the normal start throws, the guarded start is tried instead; the
                        // finally block binds the new user whichever path ran.
                        HexinUtils.startIPushSafety();
                    } finally {
                        IPush.bindUser(newUser);
                    }
                }
            }
        });
        if (!MiddlewareProxy.isUserInfoTemp() && isSupportTPush()) {
            Logger2.e("TPush", "user name is " + newUser);
            PushManager.startServiceWithToken(HexinApplication.getHxApplication(), newUser);
        }
    }

    @Override
    public void onSidChanged(String s, String s1) {
    }

    @Override
    public void received(Context context, String msg) {
        String userId = null;
        try {
            userId = MiddlewareProxy.getUserInfo().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(userId)) {
            Logger2.log(TAG, "Userid is null");
            return;
        }
        Logger2.log(TAG, "msg=" + msg + "phone=" + userId);
        String url = context.getResources().getString(R.string.push_message_ydjs_url)
                + "?" + "phone=" + userId + "&stationtype=SJ&msgtype=I" + "&" + "msgid="
                + msg;
        Logger2.log(TAG, url);
        try {
            String result = HttpRequestFactory.getRequest(url).execute().body();
            Logger2.log(TAG, "callbackResponse:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void register(Context context, String pushCode, String phoneType, String status) {
        String account = null;
        try {
            // The last login account is optional. Any failure leaves it null, and the account
            // parameter then falls back to the user id.
            account = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni().getAccount();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(account)) {
            Logger2.log(TAG, "account is null");
        }
        String userId = null;

        if ("1".equals(status)) {
            try {
                userId = MiddlewareProxy.getUserInfo().getUserId();
                if (TextUtils.isEmpty(userId)) {
                    userId = getUserId(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                userId = getUserId(false);
            }

        } else {
            // Consumes the cached id: if the request below fails or returns an empty body, the
            // cache stays empty.
            userId = getUserId(true);
        }

        if (TextUtils.isEmpty(userId)) {
            Logger2.log(TAG, "Userid is null");
            return;
        }
        try {
            final String postServer = IPush.getPostServerIP();
            // Without a post-server address nothing is sent, and an id removed above is not
            // restored.
            if (TextUtils.isEmpty(postServer)) {
                Logger2.log(TAG, "postServer is empty! please set Config.setPostServerIP");
                return;
            }
            String url = postServer
                    + context.getResources().getString(R.string.push_url_register_sdk);
            String httpResponse;
            if (context.getResources().getBoolean(R.bool.push_sdk_register_post)) {
                Map<String, String> params = new HashMap<>();
                params.put("userid", userId);
                params.put("account", account == null ? userId : account);
                params.put("status", status);
                // The app version is a fixed prefix followed by the order version from
                // QsInfoManager, or by the applet version name when that is empty.
                String versionQs = QsInfoManager.getQsInfo().orderVersionQs;
                params.put("appVer", "G037.08.55.1.32" + (TextUtils.isEmpty(versionQs) ? MiddlewareProxy
                        .getAppletVersionWithVersionName() : versionQs));
                params.put("phoneType", phoneType);
                params.put("pushCode", pushCode);
                params.put("passThrough", context.getResources().getString(R.string.push_passthrough_type));
                params.put("appCode", context.getResources().getString(R.string.push_sdk_appcode));
                params.put("imei", HexinUtils.getDeviceId(context));
                Log.d(TAG, "register: " + url + params.toString());
                httpResponse = HttpRequestFactory.postRequest(url).params(params).execute().body();
            } else {
                String versionQs = QsInfoManager.getQsInfo().orderVersionQs;
                String verQs = TextUtils.isEmpty(versionQs) ? MiddlewareProxy
                        .getAppletVersionWithVersionName() : versionQs;
                // Parameters are appended directly after the resource path, with no separator
                // added here. pushCode is URL-encoded; the other values are appended as they are.
                url = url + "userid=" + userId + "&"
                        + "account=" + (account == null ? userId : account) + "&"
                        + "status=" + status + "&"
                        + "app=" + "android" + "&"
                        + "appVer=" + "G037.08.55.1.32" + verQs + "&"
                        + "phoneType=" + phoneType + "&"
                        + "pushCode=" + encode(pushCode) + "&"
                        + "appCode=" + HexinApplication.getHxApplication().getResources().getString(R.string.push_sdk_appcode);
                Log.d(TAG, "register: " + url);
                httpResponse = HttpRequestFactory.getRequest(url).execute().body();
            }
            Logger2.log(TAG, url);

            // Any non-empty body counts as success and caches the user id again. The content of
            // the body is not checked.
            if (!TextUtils.isEmpty(httpResponse)) {
                saveUserId(userId);
                Logger2.log(TAG, "httpResponse: " + httpResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUserLicense() {
        return "PushPostServerCompat";
    }
}
