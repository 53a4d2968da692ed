/*
 * Builds outgoing push packets. Each builder takes a fresh id from the shared sequence counter and
 * sets a packet type. It fills a parameter map, flattens it with toQueryString into key=value
 * lines, and wraps the packet in a PacketBuilder. The user id and account are RSA-encrypted from
 * GBK bytes with the static rsaEngine and then Base64-encoded, so initRsaEngine must run first or
 * the login and account builders return null.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class PushMessageBuilder {

    /**
     * Last id handed out; nextSequence advances it before returning, so from the initial 0 the
     * first packet gets id 1.
     */
    public static int sequence = 0;

    /**
     * Shared by the login and account builders; set up by initRsaEngine and cleared by
     * releaseRsaEngine.
     */
    public static RsaEngine rsaEngine;

    /**
     * Call type 1 gives the basic message and 2 the account-binding message; any other value
     * yields null, which callers must handle.
     */
    public static PacketBuilder createMessage(int callType) {
        if (callType == 1) {
            return createBasicMessage();
        } else if (callType == 2) {
            return createAccountMessage();
        } else {
            return null;
        }
    }

    public static PacketBuilder createLoginMessage() {
        if (rsaEngine == null) {
            return null;
        }
        if (PushManager4.getInstance().getPushCallbacks() == null) {
            return null;
        }

        String userId = com.evtanix.push.optimize.UserIdStore.getUserId();
        // 检查userId是否为空
        if (TextUtils.isEmpty(userId)) {
            PushLogger.logAll(new Object[]{"PUSH_SEND", "userId is empty"});
            return null;
        }
        // The stored id is cleared right after being read, so a second call before a new id is
        // stored returns null at the empty check above.
        com.evtanix.push.optimize.UserIdStore.setUserId("");
        PushPacket packet = new PushPacket();
        packet.setId(nextSequence());
        packet.setType(458752);

        Map<String, Object> parameter = new HashMap<>();
        try {
            // If GBK is unavailable the exception is only printed and "userid" is left out of the
            // map.
            parameter.put("userid", Base64.encodeToString(rsaEngine.encrypt(userId.getBytes("GBK")), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        parameter.put("isbalanced", 10);
        parameter.put("app", "android");
        parameter.put("AppVer", "v1.1.1");
        // Device id comes from the "_sp_uuid" preferences store and is sent under the "imei" key.
        String deviceId = SpUtils.getInstance("_sp_uuid").getString("sp_key_uuid");
        PushLogger.log(deviceId);
        parameter.put("imei", deviceId);
        parameter.put("appCode", PushManager4.getInstance().getPushCallbacks().getName());
        parameter.put("account", "");
        parameter.put("ip", NetworkUtils3.getLocalIpAddress(true));
        parameter.put("saleid", "");
        parameter.put("userleve", "");
        String messager = toQueryString(parameter);
        PushLogger.logWithTag("PUSH_SEND", new Object[]{messager});
        // The text is turned into bytes with the platform default charset, not GBK.
        packet.setData(messager.getBytes());
        return new PacketBuilder(packet);
    }

    public static void releaseRsaEngine() {
        if (rsaEngine != null) {
            rsaEngine = null;
        }
    }

    /**
     * Needs no RSA engine and sends no user, device or account fields, only the balance marker 11,
     * platform, version and app code.
     */
    public static PacketBuilder createBasicMessage() {
        PushPacket packet = new PushPacket();
        packet.setId(nextSequence());
        packet.setType(524288);
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("isbalanced", 11);
        parameter.put("app", "android");
        parameter.put("AppVer", "v1.1.1");
        parameter.put("appCode", PushManager4.getInstance().getPushCallbacks().getName());
        String messager = toQueryString(parameter);
        PushLogger.logWithTag("PUSH_SEND", new Object[]{messager});
        packet.setData(messager.getBytes());
        return new PacketBuilder(packet);
    }

    public static PacketBuilder createAccountMessage() {
        if (rsaEngine == null) {
            return null;
        }
        if (PushManager4.getInstance().getPushCallbacks() == null) {
            return null;
        }
        String userId = com.evtanix.push.optimize.UserIdStore.getUserId();
        // userId为空时不发送绑定账户消息
        if (TextUtils.isEmpty(userId)) {
            PushLogger.logAll(new Object[]{"PUSH_SEND", "userId is empty"});
            return null;
        }
        PushPacket packet = new PushPacket();
        packet.setId(nextSequence());
        packet.setType(458752);
        Map<String, Object> parameter = new HashMap<>();
        try {
            parameter.put("userid", Base64.encodeToString(rsaEngine.encrypt(userId.getBytes("GBK")), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Same packet type as the login message; the "isbalanced" value 12 instead of 10 is what
        // sets the two apart in the payload.
        parameter.put("isbalanced", 12);
        parameter.put("app", "android");
        parameter.put("AppVer", "v1.1.1");
        String deviceId = SpUtils.getInstance("_sp_uuid").getString("sp_key_uuid");
        PushLogger.log(deviceId);
        parameter.put("imei", deviceId);
        parameter.put("appCode", PushManager4.getInstance().getPushCallbacks().getName());
        // The account is optional: a null or empty value is sent as an empty string, otherwise it
        // is encrypted the same way as the user id.
        String account = PushManager4.getInstance().getPushCallbacks().getUrl();
        if (TextUtils.isEmpty(account)) {
            parameter.put("account", "");
        } else {
            try {
                parameter.put("account", Base64.encodeToString(rsaEngine.encrypt(account.getBytes("GBK")), Base64.NO_WRAP));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        parameter.put("ip", NetworkUtils3.getLocalIpAddress(true));
        parameter.put("saleid", "");
        parameter.put("userleve", "");
        String messager = toQueryString(parameter);
        PushLogger.logWithTag("PUSH_SEND", new Object[]{messager});
        packet.setData(messager.getBytes());
        return new PacketBuilder(packet);
    }

    /**
     * Wraps instead of overflowing: when sequence equals Integer.MAX_VALUE the next id returned is
     * 0, then 1, 2 and so on.
     */
    public static int nextSequence() {
        if (sequence == Integer.MAX_VALUE) {
            sequence = 0;
        } else {
            sequence++;
        }
        return sequence;
    }

    public static PacketBuilder createKeyMessage() {
        PushPacket packet = new PushPacket();
        packet.setId(nextSequence());
        packet.setType(65536);
        // The key message carries an empty serialized list as its payload and no parameter map.
        packet.setData(ItemList.serializeEmpty());
        return new PacketBuilder(packet);
    }

    /**
     * 初始化RSA引擎
     */
    public static void initRsaEngine(String pri) {
        PushLogger.logWithTag("PUSH_RECEIVE", new Object[]{"initRSAEngine = " + pri});
        // An existing engine is reused and re-initialized with the new key text rather than
        // replaced.
        if (rsaEngine == null) {
            rsaEngine = new RsaEngine();
        }
        rsaEngine.init(pri);
    }

    /**
     * Each entry becomes key=value plus a newline, so {app=android} gives "app=android\n". HashMap
     * fixes no entry order, and a null or empty map gives an empty string.
     */
    public static String toQueryString(Map data) {
        String querystring = "";
        if (data != null && !data.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Object key : data.keySet()) {
                stringBuilder.append(key).append("=").
                        append(data.get(key)).append("\n");
            }
            querystring = stringBuilder.toString();
        }
        return querystring;
    }
}
