/*
 * Row-count condition: build passes the stored value to buildWhereAmount on the bound
 * WhereConstructor, or returns null when getConstructor yields none. The count is fixed at
 * construction.
 */
package com.evtanix.ums.middleware.db.condition;

import unnamed.ConstructorBuilder;
import unnamed.ConstructorProvider;
import unnamed.WhereConstructor;

public class DbLimitCondition extends ConstructorBuilder {

    public String column = null;

    public long value = 0;

    public DbLimitCondition(long value) {
        this.value = value;
    }

    @Override
    public ConstructorProvider build() {
        WhereConstructor constructor = getConstructor();
        if (constructor == null) {
            return null;
        }
        return constructor.buildWhereAmount(value);
    }
}
