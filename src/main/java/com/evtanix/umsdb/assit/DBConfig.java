/*
 * Immutable settings for opening the statistics database: context, database name, key store name,
 * schema version and whether to encrypt.
 */
package com.evtanix.umsdb.assit;

import android.content.Context;

/**
 * 数据库配置信息
 */
public class DBConfig {
    public final Context context;
    public final String dbName;
    public final String keyStoreName;
    public final int dbVersion;
    public final boolean withEncrypt;

    public DBConfig(Context context, String dbName, String keyStoreName, int dbVersion, boolean withEncrypt) {
        // Keeps the application context rather than the one passed in, so a given Activity is not
        // held; a null context stays null.
        this.context = context != null ? context.getApplicationContext() : null;
        this.dbName = dbName;
        this.keyStoreName = keyStoreName;
        this.dbVersion = dbVersion;
        this.withEncrypt = withEncrypt;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }

    public String getKeyStoreName() {
        return keyStoreName;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public boolean isWithEncrypt() {
        return withEncrypt;
    }
}
