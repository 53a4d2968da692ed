/*
 * Wraps a ready-made SQL WHERE fragment as a Precondition; getWhereSql returns the string last
 * stored in whereSql.
 */
package com.evtanix.umsdb.assit;

import unnamed.Precondition;
import unnamed.PreconditionBuilder;

/**
 * SQL查询条件
 */
public class SQLPrecondition implements Precondition {
    public String whereSql;

    public SQLPrecondition(String whereSql) {
        this.whereSql = whereSql;
    }

    @Override
    public Precondition obtain(PreconditionBuilder preconstructor) {
        return null;
    }

    public String getWhereSql() {
        return whereSql;
    }
}
