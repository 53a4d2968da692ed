/*
 * A process-wide database facade: the initialize overloads fill in defaults (no encryption,
 * "ums.db", version 1, "hexin.keystore") and store one DBConfig, and getInstance lazily builds a
 * single DBHelper from it. Every DBOperator call is forwarded unchanged to a DBOperation built
 * from that config. initialize must run before the first getInstance call, because a later
 * initialize replaces only the static config, not an existing instance.
 */
package com.evtanix.umsdb;

import android.content.Context;

import com.evtanix.umsdb.assit.DBConfig;
import com.evtanix.umsdb.db.DBOperation;

import java.util.List;

import unnamed.AmountListener;
import unnamed.ConstructorProvider;
import unnamed.DBOperator;
import unnamed.ListCallback2;
import unnamed.LongCallback;
import unnamed.StatusCallback;

/**
 * 数据库操作辅助类
 */
public class DBHelper implements DBOperator {

    /** 数据库配置信息 */
    public static DBConfig config;

    /** 数据库操作辅助类实例 */
    public static volatile DBHelper instance;

    /**
     * Delegate that does all the database work; it is created once per DBHelper in the
     * constructor.
     */
    public DBOperator operation;

    public DBHelper(DBConfig config) {
        operation = new DBOperation(config);
    }

    public static DBHelper getInstance() {
        // Double-checked locking: the unlocked check skips the monitor once the instance exists,
        // and volatile lets other threads see a fully built object.
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    // Reads config as it is at this moment; if initialize never ran, null is
                    // passed on to DBOperation.
                    instance = new DBHelper(config);
                }
            }
        }

        return instance;
    }

    public static void initialize(Context context) {
        initialize(context, false);
    }

    public static void initialize(Context context, boolean withEncrypt) {
        initialize(context, withEncrypt, "ums.db");
    }

    public static void initialize(Context context, boolean withEncrypt, String dbName) {
        initialize(context, withEncrypt, dbName, 1);
    }

    public static void initialize(Context context, boolean withEncrypt, String dbName, int dbVersion) {
        initialize(context, withEncrypt, dbName, dbVersion, "hexin.keystore");
    }

    public static void initialize(Context context, boolean withEncrypt, String dbName, int dbVersion, String keyStoreName) {
        // Takes effect only for a DBHelper built after this call.
        config = new DBConfig(context, dbName, keyStoreName, dbVersion, withEncrypt);
    }

    @Override
    public void close() {
        operation.close();
    }

    @Override
    public void insert(Object data, StatusCallback listener) {
        operation.insert(data, listener);
    }

    @Override
    public <T> List<T> query(Class<T> clazz, ConstructorProvider precondition) {
        return operation.query(clazz, precondition);
    }

    @Override
    public void update(Object data, List<String> ignoredFields, ConstructorProvider precondition,
                       LongCallback listener) {
        operation.update(data, ignoredFields, precondition, listener);
    }

    @Override
    public void delete(Class<?> clazz, ConstructorProvider precondition, LongCallback listener) {
        operation.delete(clazz, precondition, listener);
    }

    @Override
    public <T> void query(Class<T> clazz, ConstructorProvider precondition, ListCallback2<T> listener) {
        operation.query(clazz, precondition, listener);
    }

    @Override
    public void queryAmount(Class<?> clazz, AmountListener listener) {
        operation.queryAmount(clazz, listener);
    }
}
