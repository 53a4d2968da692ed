/*
 * Central holder for the statistics components. One shared instance, created when SingletonHolder
 * is first used, owns the session state, time helper, processor factory, history collector and two
 * periodic tasks. initConfig must run before getApplication or getUmsConfig, which throw
 * NullPointerException while no config is set. Uploads wrap an entity in a processor and queue it
 * with MiddlewareManager. Common parameters and the session manager come from UmsContext rather
 * than from this object.
 */
package unnamed;

import android.app.Application;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.manager.UmsConfig;
import com.evtanix.ums.middleware.MiddlewareManager;
import com.evtanix.ums.task.OnlineConfigTimedTask;
import com.evtanix.ums.task.UploadHistoryTimedTask;

public class UmsManager {

    /**
     * 日志标记
     */
    public static final String TAG = "uw0";
    public SessionState storage = null;
    public UmsConfig umsConfig = null;
    public ServerTimeHelper dataCollector = null;
    public ProcessorFactory uploader = null;
    public HistoryCollector onlineConfig = null;
    /**
     * 定时任务存放的数组
     */
    public SparseArray<PeriodicTaskRunner> timedTasks = null;

    public UmsManager() {
        storage = new SessionState();
        dataCollector = new ServerTimeHelper();
        uploader = new ProcessorFactory();
        onlineConfig = new HistoryCollector();
        // Keys 1 and 2 are the task types accepted by startTimedTask and cancelTimedTask; any
        // other type is silently ignored.
        timedTasks = new SparseArray<>(2);
        // 装载定时任务
        timedTasks.put(1, new UploadHistoryTimedTask());
        timedTasks.put(2, new OnlineConfigTimedTask());
    }

    public static UmsManager getInstance() {
        return SingletonHolder.get();
    }

    public void initConfig(@NonNull UmsConfig config) {
        umsConfig = config;
        config.init();
    }

    public Application getApplication() {
        if (null == umsConfig) {
            Log.e(TAG, "ConfigManager is null !!!!!!!");
            throw new NullPointerException("ConfigManager is null !!!!!!!");
        }
        return umsConfig.getApplication();
    }

    public long getTimeStamp() {
        // Delegates to ServerTimeHelper.getCurrentTime, so every timestamp from this manager
        // shares that one source.
        return dataCollector.getCurrentTime();
    }

    public SessionState getStorage() {
        return storage;
    }

    public ServerTimeHelper getDataCollector() {
        return dataCollector;
    }

    public UmsConfig getUmsConfig() {
        if (null == umsConfig) {
            Log.e(TAG, "UmsConfig is null !!!!!!!");
            throw new NullPointerException("UmsConfig is null !!!!!!!");
        }
        return umsConfig;
    }

    /**
     * 中间件mManager的初始化
     */
    public void initMiddleware(Application app) {
        MiddlewareManager.getInstance().release(app);
    }

    public void uploadEntity(BaseEntity entity) {
        // Entities whose isUploadEnable returns false are dropped; while uploader is set, a null
        // entity throws NullPointerException here.
        if (uploader != null && entity.isUploadEnable()) {
            MiddlewareManager.getInstance().addTransaction(uploader.createProcessor(entity));
        }
    }

    /**
     * 启动定时任务
     *
     * @param taskType 定时任务类型
     * @param delay    任务周期
     */
    public void startTimedTask(int taskType, long delay) {
        // SparseArray.get returns null for an unregistered key, which is why the check is needed;
        // delay is passed to the task unchanged.
        PeriodicTaskRunner timedTask = timedTasks.get(taskType);
        if (timedTask != null) {
            timedTask.startTask(delay);
        }
    }

    /**
     * 取消某个定时任务
     *
     * @param taskType 定时任务类型
     */
    public void cancelTimedTask(int taskType) {
        PeriodicTaskRunner timedTask = timedTasks.get(taskType);
        if (timedTask != null) {
            timedTask.cancelTask();
        }
    }

    public HistoryCollector getOnlineConfig() {
        return onlineConfig;
    }

    /**
     * 各条统计数据共用的参数(如 userid)
     */
    public UserCache getCommonParams() {
        return UmsContext.getInstance().getUserCache();
    }

    /**
     * 统计会话(会话有效时间、当前与上一个会话)
     */
    public SessionManager getSessionManager() {
        return UmsContext.getInstance().getSessionManager();
    }

    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, which the JVM does once. The field is public
         * and non-final, so reassigning it changes what getInstance returns.
         */
        public static UmsManager INSTANCE = new UmsManager();

        public static UmsManager get() {
            return INSTANCE;
        }
    }
}
