/*
 * Less-than condition on one column: build passes column and the Number value to buildWhereLess on
 * the bound WhereConstructor, or returns null when getConstructor yields none.
 */
package com.evtanix.ums.middleware.db.condition;

import unnamed.ConstructorBuilder;
import unnamed.ConstructorProvider;
import unnamed.WhereConstructor;

public class DbLessCondition extends ConstructorBuilder {

    public String column = null;

    public Number value = null;

    public DbLessCondition(String column, Number value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public ConstructorProvider build() {
        WhereConstructor constructor = getConstructor();
        if (constructor == null) {
            return null;
        }
        return constructor.buildWhereLess(column, value);
    }
}
