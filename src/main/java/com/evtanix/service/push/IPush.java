/*
 * Holds the push module's process-wide state in one eagerly built singleton plus static fields,
 * and exposes static calls that forward to IPushMessageHandleService or start IPushService.
 * configure stores the Application and Config, and initWithConfig later turns a Config into icons,
 * channel, ConfigStore key entries, the observable, the receiver processor, a two-slot stack
 * array, the heartbeat period, token and post server. IPushMessageHandleService.registerPush reads
 * stacks and pushProcessor, so initWithConfig has to run first. Heartbeat scheduling and
 * cancelling share the heartbeatIntent field and job id 1005. ProcessorListener adapts a
 * PushProcessor to both ListenerRegistry listener kinds, and Config is a chained builder.
 */
package com.evtanix.service.push;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evtanix.service.push.entity.PushKey;
import com.evtanix.service.push.log.Timber;
import com.evtanix.service.push.toolbox.BasicPostServer;
import com.evtanix.service.push.toolbox.BasicPushProcessor;
import com.evtanix.service.push.toolbox.BasicStackDispatcher;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommandResult;
import unnamed.ConfigStore;
import unnamed.ListenerRegistry;
import unnamed.MessageTracker;
import unnamed.ObservableEventSource;
import unnamed.PairResultCallback;
import unnamed.PushStack;
import unnamed.PushFilter;
import unnamed.PushMessageInfo;
import unnamed.PushPlatformResult;
import unnamed.PushProcessor;
import unnamed.PushReceiver2;
import unnamed.PushUtils;
import unnamed.StackFactory;
import unnamed.TypedObserver;
import unnamed.UvRuleProcessor;

/**
 * 推送
 */
public class IPush {

    public static final String TAG = "IPush";

    /**
     * The one object getInstance returns, so configure, init and the static setters all change
     * this same instance.
     */
    public static final IPush instance = new IPush();
    /**
     * Set by scheduleHeartbeat and handed back by cancelHeartbeat; it is null until the first
     * schedule.
     */
    public static PendingIntent heartbeatIntent;
    /**
     * Heartbeat interval in the same unit as defaultPeriod; a value of zero or less makes
     * scheduleHeartbeat fall back to the stored or default period.
     */
    public static long heartbeatPeriod;
    public static String token;
    public static String pushFlag = "";
    /**
     * Starts as "" and bindUser turns null into "", so this field does not become null through
     * that path.
     */
    public static String userId = "";

    public Context context;
    public Config config;
    /**
     * A new array of two slots is built on each initWithConfig: slot 0 holds a stack from
     * stackFactory or BasicStackDispatcher, and slot 1 holds Config.extraStack or stays null.
     * Until then the field is null and registerPush skips registration.
     */
    public PushStack[] stacks;
    public PushReceiver2 pushProcessor;
    public String prefix = "";
    /**
     * Default icon resources; initWithConfig replaces them only with nonzero Config values.
     */
    public int notifyIcon = R.drawable.icon_push_notify;
    public int bigIcon = R.drawable.push_big_icon;
    public String notifyChannel = null;
    /**
     * 60 * 1000 = 60000, used when ConfigStore has no "periodic" string.
     */
    public long defaultPeriod = 60 * 1000L;
    /**
     * Null until initWithConfig, so addObserver, removeObserver and clearObservers must come after
     * init.
     */
    public ObservableEventSource observable;
    public ServiceClassProvider classProvider;
    public StackFactory stackFactory;
    public ConfigStore configStore;
    public MessageTracker postServer;

    /**
     * 当前资讯推送模块注销请调此方法移除
     */
    public static void unregisterPush() {
        IPushMessageHandleService.unregisterPush();
    }

    public static IPush configure(Application app, Config config) {
        // With a null app nothing is stored and the singleton is still returned unchanged; nothing
        // is initialised here, and init later reads the stored config.
        if (app != null) {
            IPush push = getInstance();
            push.context = app;
            push.config = config;
        }
        return getInstance();
    }

    public static void setPushFlag(String flag) {
        pushFlag = flag;
    }

    /**
     * 取消别名
     *
     * @param alias 别名
     */
    public static void unalias(String alias) {
        IPushMessageHandleService.unalias(alias);
    }

    /**
     * 禁用推送功能
     */
    public static void disablePush() {
        IPushMessageHandleService.disable();
    }

    /**
     * 启用推送功能
     */
    public static void enablePush() {
        IPushMessageHandleService.enable();
    }

    public static IPush getInstance() {
        return instance;
    }

    public static long getHeartbeatPeriod() {
        return heartbeatPeriod;
    }

    public static String getToken() {
        return token;
    }

    public static String getPushFlag() {
        return pushFlag;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * 绑定当前用户：记下用户id，并以它为别名（空用户时各推送平台取 getUserId，为空则不设）
     */
    public static void bindUser(String user) {
        // The same normalised value is used as the alias, so bindUser(null) sends the alias "".
        userId = user == null ? "" : user;
        alias(userId);
    }

    /**
     * 暂停推送
     */
    public static void pausePush() {
        IPushMessageHandleService.pause();
    }

    /**
     * 注册推送
     */
    public static void registerPush() {
        IPushMessageHandleService.registerPush();
    }

    /**
     * Restart Service
     */
    public static void restartPushService() {
        // Cancels the alarm and the job, stops the push manager, then starts the service and
        // schedules a fresh heartbeat with the current heartbeatPeriod.
        cancelHeartbeat();
        unregisterPush();
        startPushService();
        scheduleHeartbeat();
    }

    /**
     * 恢复推送
     */
    public static void resumePush() {
        IPushMessageHandleService.resume();
    }

    /** 启动推送服务 心跳 */
    public static void startPushAndHeartbeat() {
        startPushService();
        scheduleHeartbeat();
    }

    /** 拉心跳定时 */
    public static void scheduleHeartbeat() {
        // The returned PendingIntent overwrites any earlier one, and cancelHeartbeat cancels
        // whichever one was stored last.
        heartbeatIntent = PushUtils.startHeartbeatAlarm(getInstance().context, "com.evtanix.push.flag.from.other");
        // The period is zero before any init or after setPeriod(0). The "periodic" store value is
        // then used: a stored "30000" gives 30000 and an empty one gives defaultPeriod 60000. A
        // non-numeric string makes Long.valueOf throw NumberFormatException.
        if (heartbeatPeriod <= 0) {
            Timber.e("Heartbeat is error ,periodic is zero");
            String periodic = ConfigStore.getInstance(getInstance().context).getString("periodic");
            Timber.d("Heartbeat is error ,config.periodic %s", periodic);

            heartbeatPeriod = TextUtils.isEmpty(periodic) ? getInstance().defaultPeriod : Long.valueOf(periodic);
        }

        // Job id 1005 must match the id used in cancelHeartbeat.
        PushUtils.schedulePeriodicJob(getInstance().context, 1005, heartbeatPeriod);
    }

    public static void reserved() {

    }

    /**
     * 拉起推送服务
     */
    public static void startPushService() {
        // Needs a context already set by configure, setContext or init. The extra key
        // "com.evtanix.push.action.push" with the start value is what IPushService's start check
        // reads.
        Context context = getInstance().getContext();
        Intent intent = new Intent(context, IPushService.class);
        intent.putExtra("com.evtanix.push.action.push", "com.evtanix.action.push.start");
        context.startService(intent);
    }


    /**
     * 关闭推送 取消心跳
     */
    public static void stopPushAndUnregister() {
        cancelHeartbeat();

        unregisterPush();
    }

    /**
     * 取消心跳
     */
    public static void cancelHeartbeat() {
        // Uses the stored PendingIntent and the same job id 1005 that scheduleHeartbeat used.
        PushUtils.cancelAlarm(getInstance().context, heartbeatIntent);
        PushUtils.cancelJob(getInstance().context, 1005);

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getNotifyIcon() {
        return notifyIcon;
    }

    public int getBigIcon() {
        return bigIcon;
    }

    public ServiceClassProvider getClassProvider() {
        return classProvider;
    }

    public MessageTracker getPostServer() {
        return postServer;
    }

    /**
     * configure时Config给的回执服务器地址，未配置时为null
     */
    public static String getPostServerIP() {
        Config config = getInstance().config;
        return config == null ? null : config.postServerIP;
    }

    public String getPrefix() {
        return prefix;
    }

    public void removeObserver(TypedObserver observer) {
        observable.deleteObserver(observer);
    }

    /**
     * Returns the same ConfigStore object as getStore.
     */
    public ConfigStore getStorage() {
        return configStore;
    }

    public String getNotifyChannel() {
        return notifyChannel;
    }

    public ConfigStore getStore() {
        return configStore;
    }

    public void init(Context context) {
        // Reuses the Config kept by configure. When there is none, initWithConfig builds an empty
        // Config from the context.
        initWithConfig(context, getInstance().config);
    }

    /**
     * 移除消息接收监听
     * {@link #addMessageListener(PushFilter)}
     *
     * @param observer 系统信息观察实例 {@link PushFilter}
     */
    public static void removeMessageListener(PushFilter observer) {
        // Removal by a fresh ProcessorListener relies on its equals, which compares the wrapped
        // processor.
        ListenerRegistry.removeFirstListener(observer);
    }

    /**
     * 移除消息接收监听
     * {@link #addEventListener(UvRuleProcessor)}
     * @param observer 系统信息观察实例 {@link UvRuleProcessor}
     */
    public static void removeEventListener(UvRuleProcessor observer) {
        ListenerRegistry.removeSecondListener(observer);
    }

    /**
     * 初始化
     *
     * @param ctx    Application
     * @param config IPush.Config
     */
    public void initWithConfig(Context ctx, Config config) {
        // context is assigned first, so getContext sees ctx even when the Config is null.
        context = ctx;
        // A null config becomes an empty Config, whose lists start non-null, so the loops below
        // still run safely.
        if (config == null) {
            Timber.e("config is null...");
            config = new Config(ctx);
        }
        // Zero means unset: the current icon is kept, including one set by an earlier init.
        if (config.notifyIcon != 0) {
            notifyIcon = config.notifyIcon;
        }
        if (config.bigIcon != 0) {
            bigIcon = config.bigIcon;
        }
        if (!TextUtils.isEmpty(config.notifyChannel)) {
            notifyChannel = config.notifyChannel;
        }
        // The store is fetched once and reused across repeated init calls.
        if (configStore == null) {
            configStore = ConfigStore.getInstance(ctx);
        }
        if (config.pushKeys != null) {
            for (PushKey key : config.pushKeys) {
                // Each key is stored under its vendor's name().
                configStore.put(key.vendor.name(), key);
            }
        }
        ObservableEventSource observable = config.dispatcher;
        // classProvider, dispatcher, stackFactory and processor replace the current fields only
        // when the Config has them. A later init whose Config omits them keeps the earlier values.
        if (config.classProvider != null) {
            classProvider = config.classProvider;
        }
        if (observable != null) {
            this.observable = observable;
        }
        if (config.stackFactory != null) {
            stackFactory = config.stackFactory;
        }
        PushReceiver2 processor = config.processor;
        if (processor != null) {
            pushProcessor = processor;
        }
        // The observable has to exist before the processor is built or wired, because both
        // branches below hand it over.
        if (this.observable == null) {
            this.observable = new ObservableEventSource();
        }
        if (this.pushProcessor == null) {
            pushProcessor = new BasicPushProcessor(this.observable);
        } else {
            pushProcessor.setReceiveDispatcher(this.observable);
        }

        stacks = new PushStack[2];
        if (stackFactory != null) {
            // stackFactory may come from an earlier init, since the field is only overwritten by a
            // non-null Config value.
            stacks[0] = stackFactory.createStack(ctx);
        } else {
            stacks[0] = new BasicStackDispatcher().createStack(ctx);
        }

        PushStack extraStack = config.extraStack;
        if (extraStack != null) {
            stacks[1] = extraStack;
        }

        List<TypedObserver> observers = config.observers;
        if (null != observers) {
            // Observers are added on each call, so calling init again with the same Config adds
            // them again.
            for (TypedObserver observer : observers) {
                addObserver(observer);
            }
        }

        // The stored "periodic" value overrides heartbeatPeriod on every init. A value set only
        // through IPush.setPeriod is replaced here, while Config.setPeriod(30000) stores "30000",
        // which gives 30000.
        String periodic = configStore.getString("periodic");
        if (!TextUtils.isEmpty(periodic)) {
            heartbeatPeriod = Long.valueOf(periodic);
        } else {
            heartbeatPeriod = defaultPeriod;
        }

        // An empty Config token leaves the token from setToken or an earlier init in place.
        if (!TextUtils.isEmpty(config.token)) {
            token = config.token;
        }
        // Unlike the other fields, this one is always reassigned: without a Config post server, a
        // new BasicPostServer replaces any earlier one.
        if (config.postServer != null) {
            postServer = config.postServer;
        } else {
            postServer = new BasicPostServer();
        }
    }

    public static void setToken(String token) {
        IPush.token = token;
    }

    /**
     * 别名
     *
     * @param alias 别名
     */
    public static void alias(String alias) {
        IPushMessageHandleService.alias(alias);
    }

    public static void setClassProvider(ServiceClassProvider classProvider) {
        getInstance().classProvider = classProvider;
    }

    public void addObserver(TypedObserver observer) {
        observable.addObserver(observer);
    }

    public void clearObservers() {
        observable.deleteObservers();
    }

    public static void setPeriod(long period) {
        // Only changes the static value, and the next init reloads it from ConfigStore.
        heartbeatPeriod = period;
    }

    /**
     * 增加第一条规则监听
     *
     * @param observer 系统信息观察实例{@link PushFilter}
     */
    public static void addMessageListener(PushFilter observer) {
        ListenerRegistry.addFirstListener(observer);
    }

    /**
     * 增加第二条规则监听
     *
     * @param observer 系统信息观察实例{@link UvRuleProcessor}
     */
    public static void addEventListener(UvRuleProcessor observer) {
        ListenerRegistry.addSecondListener(observer);
    }
    /**
     * 登记推送处理方：消息与平台结果都交给它（见 {@link PushProcessor}）
     */
    public static void registerProcessor(PushProcessor processor) {
        // A single wrapper object is added to both registries, so the processor receives both
        // messages and platform results.
        ProcessorListener listener = new ProcessorListener(processor);
        addMessageListener(listener);
        addEventListener(listener);
    }

    public static void unregisterProcessor(PushProcessor processor) {
        // A fresh wrapper is enough to remove the registered one, because ProcessorListener
        // equality compares the wrapped processor by identity.
        ProcessorListener listener = new ProcessorListener(processor);
        removeMessageListener(listener);
        removeEventListener(listener);
    }

    /**
     * 把 PushProcessor 接到两级监听上；同一处理方的监听相等，便于移除
     */
    private static class ProcessorListener implements PushFilter, UvRuleProcessor {
        final PushProcessor processor;

        ProcessorListener(PushProcessor processor) {
            this.processor = processor;
        }

        @Override
        public boolean process(PushMessageInfo message) {
            // The message is converted with toMessage first, and the processor's boolean result is
            // returned unchanged.
            return processor.process(message.toMessage());
        }

        @Override
        public boolean process(final CommandResult result) {
            // Results that already are PushPlatformResult pass as they are. Any other result is
            // wrapped in an anonymous view that overrides fromPlatform and getResultCode,
            // forwarding each to the original.
            if (result instanceof PushPlatformResult) {
                return processor.process((PushPlatformResult) result);
            }
            return processor.process(new PushPlatformResult() {
                @Override
                public String fromPlatform() {
                    return result.fromPlatform();
                }

                @Override
                public long getResultCode() {
                    return result.getResultCode();
                }
            });
        }

        @Override
        public boolean equals(Object o) {
            // Compares with ==, and hashCode uses identityHashCode, so the two stay consistent
            // even if the processor overrides its own equals.
            return o instanceof ProcessorListener && ((ProcessorListener) o).processor == processor;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(processor);
        }
    }

    /**
     * 内部对象参数
     */
    public static class Config {
        public final Context context;
        /**
         * Both lists start empty rather than null, so addPushKey and addObserver work at once and
         * initWithConfig can loop over them.
         */
        public List<PushKey> pushKeys = new ArrayList<>();
        public List<TypedObserver> observers = new ArrayList<>();
        public StackFactory stackFactory;
        public PushStack extraStack;
        public PushReceiver2 processor;
        public int bigIcon;
        public int notifyIcon;
        public ServiceClassProvider classProvider;
        public PairResultCallback messageHandler;
        public ObservableEventSource dispatcher;
        public MessageTracker postServer;
        public String token;
        public String notifyChannel;
        public Intent intent;
        public String postServerIP;

        public Config(Context context) {
            this.context = context;
        }

        public Config setDispatcher(ObservableEventSource dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }

        public Config setToken(String token) {
            this.token = token;
            return this;
        }

        public Config setProcessor(PushReceiver2 processor) {
            this.processor = processor;
            return this;
        }

        public Config setBigIcon(int icon) {
            this.bigIcon = icon;
            return this;
        }

        public Config setStackFactory(StackFactory factory) {
            this.stackFactory = factory;
            return this;
        }

        public Config setExtraStack(PushStack stack) {
            this.extraStack = stack;
            return this;
        }

        public Config setNotifyIcon(int icon) {
            this.notifyIcon = icon;
            return this;
        }

        public Config setClassProvider(ServiceClassProvider provider) {
            this.classProvider = provider;
            return this;
        }

        public Config setPeriod(long period) {
            // Unlike the other setters, this writes to the ConfigStore under "periodic" instead of
            // to a field. The value therefore outlives this Config and is what initWithConfig and
            // scheduleHeartbeat read.
            ConfigStore config = ConfigStore.getInstance(context);
            config.put("periodic", String.valueOf(period));
            return this;
        }

        public Config setPostServer(MessageTracker postServer) {
            this.postServer = postServer;
            return this;
        }

        public Config addObserver(TypedObserver observer) {
            observers.add(observer);
            return this;
        }

        public Config addPushKey(PushKey key) {
            pushKeys.add(key);
            return this;
        }

        public Config setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        /**
         * 回执服务器地址，注册等请求在其后拼接路径
         */
        public Config setPostServerIP(String postServerIP) {
            this.postServerIP = postServerIP;
            return this;
        }

        public Config setNotifyChannel(String notifyChannel) {
            this.notifyChannel = notifyChannel;
            return this;
        }
    }

    /**
     * Supplied through Config or setClassProvider and handed out by getClassProvider.
     */
    public interface ServiceClassProvider {
        /**
         * 返回服务类
         *
         * @return 返回服务类
         */
        Class<?> invoke();
    }

}
