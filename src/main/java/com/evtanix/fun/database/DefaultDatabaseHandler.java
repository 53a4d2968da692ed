/*
 * Fallback DatabaseHandler that reports an empty user name and always reports itself connected and
 * available.
 */
package com.evtanix.fun.database;

import unnamed.DatabaseHandler;

/**
 * 数据库业务处理用到的默认相关业务
 */
public class DefaultDatabaseHandler implements DatabaseHandler {
    @Override
    public String getUserName() {
        return "";
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
