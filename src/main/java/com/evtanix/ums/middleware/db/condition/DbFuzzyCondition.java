/*
 * Fuzzy-match condition on one column: build hands column and value to buildWhereFuzzy on the
 * bound WhereConstructor, or returns null when getConstructor yields none.
 */
package com.evtanix.ums.middleware.db.condition;

import unnamed.ConstructorBuilder;
import unnamed.ConstructorProvider;
import unnamed.WhereConstructor;

public class DbFuzzyCondition extends ConstructorBuilder {

    public String column = null;

    public String value = null;

    public DbFuzzyCondition(String column, String value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public ConstructorProvider build() {
        WhereConstructor constructor = getConstructor();
        if (constructor == null) {
            return null;
        }
        return constructor.buildWhereFuzzy(column, value);
    }
}
