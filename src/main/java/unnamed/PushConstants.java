/*
 * Holds the string keys shared by the push code: log prefixes, vendor names, platform and SDK
 * tags, command names, and intent action, extra and flag strings, grouped in nested holder
 * classes. Several values are built by concatenation from a base constant, so changing a base
 * string changes every value derived from it. None of the classes has state or behaviour.
 */
package unnamed;

/**
 * 常量
 */

public class PushConstants {

    /**
     * Each log prefix ends with a colon and a space, so a message can be appended directly.
     */
    public static final String PUSH_PREFIX = "NexaPush: ";

    public static final String XIAOMI_PREFIX = "XiaomiPush: ";

    public static final String HUAWEI_PREFIX = "HuaweiPush: ";

    /**
     * Lower-case vendor names, compared as exact strings.
     */
    public static final String VENDOR_MI = "mi";
    public static final String VENDOR_HUAWEI = "huawei";

    public static final String PUSH_TYPE_ONE = "1";
    public static final String PUSH_TYPE_TWO = "2";

    public static final String PLATFORM_ANDROID = "android";

    /**
     * Version tag kept as a string, not a number.
     */
    public static final String SDK_VERSION = "120";

    // actions
    public static final String ACTION_REGISTER = "register";
    public static final String ACTION_UNREGISTER = "unregister";
    public static final String ACTION_SET_ALIAS = "set-alias";
    public static final String ACTION_UNSET_ALIAS = "unset-alias";
    public static final String ACTION_SET_ACCOUNT = "set-account";
    public static final String ACTION_UNSET_ACCOUNT = "unset-account";
    public static final String ACTION_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String ACTION_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    /**
     * Unlike the register, alias, account and topic commands, accept-time has no matching undo
     * command here.
     */
    public static final String ACTION_ACCEPT_TIME = "accept-time";

    public static final class PushMessage2 {
        public static final String MSG = "com.evtanix.push.msg";
        /**
         * Result keys append ".ok" or ".error" to MSG.
         */
        public static final String MSG_OK = MSG + ".ok";
        public static final String MSG_ERROR = MSG + ".error";
    }

    // extras
    public static final class PushExtra {
        /**
         * Intent extra keys for the push payload and its config.
         */
        public static final String EXTRA_PUSH = "com.evtanix.push.extra.push";
        public static final String EXTRA_CONFIG = "com.evtanix.push.extra.config";
    }

    // flags from a push
    public static final class PushFlag {
        /**
         * FLAG_FROM_SDK and FLAG_FROM_OTHER extend this prefix, while the method receiver and job
         * service flags use a separate "com.evtanix.flag" prefix.
         */
        public static final String FLAG_FROM = "com.evtanix.push.flag.from";

        public static final String FLAG_FROM_SDK = FLAG_FROM + ".sdk";
        public static final String FLAG_FROM_OTHER = FLAG_FROM + ".other";
        public static final String FLAG_FROM_METHOD_RECEIVER = "com.evtanix.flag.from.methodreceiver";
        public static final String FLAG_FROM_JOB_SERVICE = "com.evtanix.flag.from.jobservice";
    }

    // distinguish actions
    public static final class PushAction {
        public static final String ACTION = "com.evtanix.push.action";
        /**
         * Derived from ACTION by appending ".heartbeat", and ".push" on the next line.
         */
        public static final String ACTION_HEARTBEAT = ACTION + ".heartbeat";
        public static final String ACTION_PUSH = ACTION + ".push";

        /**
         * Start, stop and restart use the "com.evtanix.action.push" prefix, not ACTION, so they do
         * not share its ".heartbeat" and ".push" naming.
         */
        public static final String ACTION_START = "com.evtanix.action.push.start";
        public static final String ACTION_STOP = "com.evtanix.action.push.stop";
        public static final String ACTION_RESTART = "com.evtanix.action.push.restart";

        /**
         * Every post action is ACTION_POST plus a suffix, e.g. ACTION_POST_TOKEN is
         * "com.evtanix.action.post.token".
         */
        public static final String ACTION_POST = "com.evtanix.action.post";
        public static final String ACTION_POST_REGISTER = ACTION_POST + ".register";
        public static final String ACTION_POST_TOKEN = ACTION_POST + ".token";
        public static final String ACTION_POST_DEVICE = ACTION_POST + ".device";
        public static final String ACTION_POST_FLAG = ACTION_POST + ".flag";
        public static final String ACTION_POST_MSG_ID = ACTION_POST + ".msg.id";
        public static final String ACTION_POST_RECEIVED = ACTION_POST + ".received";
        public static final String ACTION_POST_READ = ACTION_POST + ".read";

        /**
         * Stands alone, outside the ACTION_POST family.
         */
        public static final String ACTION_DELIVERY_EXTRA = "com.evtanix.action.delivery.extra";
    }

    public static final class PushDefaults {
        /**
         * Timeout in milliseconds, i.e. one second.
         */
        public static final int TIMEOUT_MS = 1000;
    }
}
