/*
 * Membership condition on one column: build passes column and the raw List to buildWhereIn on the
 * bound WhereConstructor, or returns null when getConstructor yields none.
 */
package com.evtanix.ums.middleware.db.condition;

import java.util.List;

import unnamed.ConstructorBuilder;
import unnamed.ConstructorProvider;
import unnamed.WhereConstructor;

public class DbInCondition extends ConstructorBuilder {

    public String column = null;

    public List value = null;

    public DbInCondition(String column, List value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public ConstructorProvider build() {
        WhereConstructor constructor = getConstructor();
        if (constructor == null) {
            return null;
        }
        return constructor.buildWhereIn(column, value);
    }
}
