/*
 * Groups string constants for push handling: intent flag values marking a call's origin, intent
 * action names, broadcast names, intent extra keys, command names, platform names, log tags,
 * source codes and one numeric default. The nested classes only namespace these values and hold no
 * behavior.
 */
package unnamed;

/**
 * push相关的常量定义
 *
 */
public class PushConstants2 {

    /**
     * 标识调用来源的Flag
     */
    public static final class FlagKeys {
        /**
         * The first three values share one prefix ending in "push.flag.from"; the last two lack
         * the "push" segment.
         */
        public static final String FLAG_FROM = "com.evtanix.push.flag.from";
        public static final String FLAG_FROM_SDK = "com.evtanix.push.flag.from.sdk";
        public static final String FLAG_FROM_OTHER = "com.evtanix.push.flag.from.other";

        public static final String FLAG_FROM_METHOD_RECEIVER = "com.evtanix.flag.from.methodreceiver";
        public static final String FLAG_FROM_JOB_SERVICE = "com.evtanix.flag.from.jobservice";
    }

    public static final class ActionKeys {

        // 默认action前缀
        public static final String ACTION_BASE = "com.evtanix.push.action";

        public static final String ACTION_HEARTBEAT = "com.evtanix.push.action.heartbeat"; // 用于心跳包
        public static final String ACTION_PUSH = "com.evtanix.push.action.push"; // 用于接受push数据包
        /**
         * Heartbeat and push actions start with ACTION_BASE, but start, stop and restart put
         * "action" before "push", so a prefix check against ACTION_BASE does not match these
         * three.
         */
        public static final String ACTION_START = "com.evtanix.action.push.start"; // 用于打开服务
        public static final String ACTION_STOP = "com.evtanix.action.push.stop"; // 关闭服务
        public static final String ACTION_RESTART = "com.evtanix.action.push.restart"; // 重启服务

        /**
         * The post actions share the "com.evtanix.action.post" prefix.
         */
        public static final String ACTION_POST = "com.evtanix.action.post"; // 用于post数据
        /**
         * Each post action extends ACTION_POST with one or two more segments, e.g.
         * ACTION_POST_MSG_ID adds ".msg.id".
         */
        public static final String ACTION_POST_REGISTER = "com.evtanix.action.post.register"; // 注册设备
        public static final String ACTION_POST_TOKEN = "com.evtanix.action.post.token"; // 上传token
        public static final String ACTION_POST_DEVICE = "com.evtanix.action.post.device"; // 设备
        public static final String ACTION_POST_FLAG = "com.evtanix.action.post.flag"; // flag
        public static final String ACTION_POST_MSG_ID = "com.evtanix.action.post.msg.id"; // 用于post消息id
        public static final String ACTION_POST_RECEIVED = "com.evtanix.action.post.received"; // 用于post消息received
        /**
         * ACTION_DELIVERY_EXTRA below does not start with the ACTION_POST prefix.
         */
        public static final String ACTION_POST_READ = "com.evtanix.action.post.read"; // 用于post消息read

        // 用于投递额外的extra数据
        public static final String ACTION_DELIVERY_EXTRA = "com.evtanix.action.delivery.extra";
    }

    /**
     * push消息广播
     */
    public static final class MsgBroadcast {
        // broadcast #receiver
        public static final String MSG_BROADCAST = "com.evtanix.push.msg";

        // msg ok
        public static final String MSG_OK_BROADCAST = MSG_BROADCAST + ".ok";

        // msg error, warning
        public static final String MSG_ERROR_BROADCAST = MSG_BROADCAST + ".error";
    }

    public static final class PushExtra {

        // push的config extra
        public static final String EXTRA_CONFIG = "com.evtanix.push.extra.config";

        // push数据在intent中的extra key名称
        public static final String EXTRA_PUSH = "com.evtanix.push.extra.push";
    }

    // 当前协议版本
    public static final String PROTOCOL_VERSION = "120";

    /**
     * Command names for register, alias, account, topic and accept-time requests; every one except
     * accept-time comes in a set/unset or register/unregister pair.
     */
    public static final String CMD_REGISTER = "register";
    public static final String CMD_UNREGISTER = "unregister";
    public static final String CMD_SET_ALIAS = "set-alias";
    public static final String CMD_UNSET_ALIAS = "unset-alias";
    public static final String CMD_SET_ACCOUNT = "set-account";
    public static final String CMD_UNSET_ACCOUNT = "unset-account";
    public static final String CMD_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String CMD_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    public static final String CMD_ACCEPT_TIME = "accept-time";
    /**
     * A generic android value plus two vendor values, each vendor value with a matching log tag
     * further down.
     */
    public static final String PLATFORM_ANDROID = "android";
    public static final String PLATFORM_MI = "mi";
    public static final String PLATFORM_HUAWEI = "huawei";


    /**
     * Log tags end with a colon and space, ready to prefix a log message.
     */
    public static final String HEXIN_PUSH_TAG = "HexinPush: ";
    /**
     * Source codes are numeric strings, "1" for SDK and "2" for other.
     */
    public static final String SOURCE_SDK = "1";
    public static final String SOURCE_OTHER = "2";

    // 小米push log tag
    public static final String XIAOMI_PUSH_TAG = "XiaomiPush: ";
    public static final String HUAWEI_PUSH_TAG = "HuaweiPush: ";

    /**
     * DEFAULT_CODE holds 1000.
     */
    public static final class NumericConstants {
        public static final int DEFAULT_CODE = 1000;
    }
}
