/*
 * Holds one process-wide DatabaseManager that hands the database layer its shared services: the
 * user-name handler, the waiting dialog, the HTTP request store, the socket requester and the
 * repository. Builder collects the database options and those services. build turns the options
 * into an AppDatabase.Config, copies each non-null service into the singleton, and then
 * initialises AppDatabase with the Context and that config. getInstance alone gives an instance
 * whose service fields stay null until build has run, so build is expected to run before other
 * code reads them.
 */
package com.evtanix.fun.database;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import com.evtanix.fun.database.repository.DataRepository;
import com.evtanix.lib.database.db.AppDatabase;

import java.util.ArrayList;

import unnamed.CallbackStore;
import unnamed.DatabaseHandler;
import unnamed.DatabaseProvider;
import unnamed.RepositoryApi;
import unnamed.SocketRequester;
import unnamed.WaitingDialogController;

public class DatabaseManager implements DatabaseProvider {

    /**
     * Double-checked locking: the second null check inside the synchronized block stops two
     * threads from each creating an instance, and volatile makes a thread that skips the lock see
     * the fully constructed object.
     */
    public volatile static DatabaseManager databaseManager;

    /**
     * These service fields are set only by Builder.build, and only with non-null values, so a
     * later build that leaves a service unset keeps the one stored earlier.
     */
    public DatabaseHandler databaseHandler;
    public WaitingDialogController dialog;
    @SuppressWarnings(value = "All")
    public CallbackStore httpRequest;
    public SocketRequester socketRequest;

    /**
     * Shares the instance that build uses, so calling it before build returns an object with every
     * service field still null.
     */
    public static DatabaseManager getInstance() {
        if (databaseManager == null) {
            synchronized (DatabaseManager.class) {
                if (databaseManager == null) {
                    databaseManager = new DatabaseManager();
                }
            }
        }
        return databaseManager;
    }

    @Override
    public RepositoryApi getDataRepository() {
        // DataRepository builds itself on first use from AppDatabase.getInstance() with no
        // arguments, while build is the place in this code that passes a Context and config to
        // AppDatabase.
        return DataRepository.getInstance();
    }

    /**
     * 注入子数据库需要一些全局公共参数，eg：当前是谁的数据
     */
    @Override
    public String getUserName() {
        // Falls back to an empty string when no handler is set, so the user-scoped queries in
        // DataRepository then filter by "" instead of failing on null.
        return databaseHandler != null ? databaseHandler.getUserName() : "";
    }

    @Override
    public DatabaseHandler getDatabaseHandler() {
        return databaseHandler;
    }

    /**
     * 公共的等待对话框
     */
    @Override
    public WaitingDialogController getDialog() {
        return dialog;
    }

    /**
     * 网络请求服务
     */
    @SuppressWarnings(value = "All")
    @Override
    public CallbackStore getHttpRequest() {
        return httpRequest;
    }

    @Override
    public SocketRequester getSocketRequest() {
        return socketRequest;
    }

    /**
     * 外部可以控制数据库内部行为,自定义数据库操作
     */
    public static class Builder {

        /**
         * Defaults to false and is always passed to the config, so an explicit false still reaches
         * setAllowMainThreadQueries.
         */
        public boolean mainThreadQueries = false;
        /**
         * 删除又重创建，通知客户端不需要迁移历史数据
         */
        public boolean destructiveMigration = false;
        public String databaseFilePath;
        public String databaseName;
        /**
         * Stays null until the first addCallback, and build hands it to the config only when it
         * holds at least one callback.
         */
        public ArrayList<RoomDatabase.Callback> callbacks;
        public DatabaseHandler databaseHandler;
        public WaitingDialogController dialog;
        /**
         * HttpRequestService
         */
        @SuppressWarnings(value = "All")
        public CallbackStore httpRequest;
        /**
         * SocketRequestService
         */
        public SocketRequester socketRequest;
        /**
         * Required by the constructor and passed to AppDatabase.getInstance in build; a null here
         * reaches that call unchanged.
         */
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContext(@NonNull Context context) {
            this.context = context;
            return this;
        }

        public Builder setDatabaseFilePath(@NonNull String databaseFilePath) {
            this.databaseFilePath = databaseFilePath;
            return this;
        }

        public Builder setDatabaseName(@NonNull String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        /**
         * 清除数据库重建数据库
         */
        public Builder setDestructiveMigration(boolean destructive) {
            this.destructiveMigration = destructive;
            return this;
        }

        /**
         * RoomDBBuilder#allowMainThreadQueries()
         */
        public Builder setMainThreadQueries(boolean mainThreadQueries) {
            this.mainThreadQueries = mainThreadQueries;
            return this;
        }

        /**
         * 数据库的生命周期回调
         */
        public Builder addCallback(@NonNull RoomDatabase.Callback callback) {
            // The list is created lazily and never deduplicated, so adding the same callback twice
            // registers it twice.
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            callbacks.add(callback);
            return this;
        }

        /**
         * 数据库处理相关的接口
         */
        public Builder setDatabaseHandler(@NonNull DatabaseHandler databaseHandler) {
            this.databaseHandler = databaseHandler;
            return this;
        }

        /**
         * 等待对话框
         */
        public Builder setDialog(@NonNull WaitingDialogController dialog) {
            this.dialog = dialog;
            return this;
        }

        /**
         * 之前指定的映射
         */
        @SuppressWarnings(value = "All")
        @Deprecated
        public Builder setHttpRequest(@NonNull CallbackStore httpRequest) {
            this.httpRequest = httpRequest;
            return this;
        }

        /**
         * Socket 请求
         */
        public Builder setSocketRequest(@NonNull SocketRequester socketRequest) {
            this.socketRequest = socketRequest;
            return this;
        }

        /**
         * Reuses any existing singleton rather than making a new one, so a second build changes
         * the same object other code already holds.
         */
        public DatabaseManager build() {
            if (databaseManager == null) {
                synchronized (DatabaseManager.class) {
                    if (databaseManager == null) {
                        databaseManager = new DatabaseManager();
                    }
                }
            }
            AppDatabase.Config config = new AppDatabase.Config();
            // An empty or null name skips setName, so the config keeps its own value; for example,
            // setDatabaseName("") has the same effect as never calling it.
            if (!TextUtils.isEmpty(databaseName)) {
                config.setName(databaseName);
            }
            if (!TextUtils.isEmpty(databaseFilePath)) {
                config.setAssetPath(databaseFilePath);
            }
            config.setAllowMainThreadQueries(mainThreadQueries);
            // An empty list is treated the same as no callbacks at all.
            if (callbacks != null && callbacks.size() > 0) {
                config.setCallbacks(callbacks);
            }
            // Each service is copied only when it is non-null, so build never clears a service
            // that an earlier build stored.
            if (databaseHandler != null) {
                databaseManager.databaseHandler = databaseHandler;
            }
            if (dialog != null) {
                databaseManager.dialog = dialog;
            }
            if (httpRequest != null) {
                databaseManager.httpRequest = httpRequest;
            }
            if (socketRequest != null) {
                databaseManager.socketRequest = socketRequest;
            }
            config.setInMemory(destructiveMigration);
            // The returned database is not kept here; DataRepository and SourceObtainTask later
            // reach it through AppDatabase.getInstance().
            AppDatabase.getInstance(context, config);
            return databaseManager;
        }
    }
}
