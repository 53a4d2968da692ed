/*
 * Records a single where-condition as a type code plus column and value fields. build returns a
 * ConstructorProvider that replays that condition against whatever WhereConstructor it is later
 * given. Each where method overwrites the type, so only the last call counts. The provider reads
 * the fields when obtain runs, not when build is called.
 */
package com.evtanix.ums.middleware.db;

import com.evtanix.ums.middleware.db.condition.DbEqualsCondition;

import java.util.List;

import unnamed.ConstructorBuilder;
import unnamed.ConstructorProvider;
import unnamed.WhereConstructor;

public class DbPreconditionBuilder {
    
    public final static int TYPE_EQUALS_NUMBER = 1;
    public final static int TYPE_EQUALS_STRING = 2;
    public final static int TYPE_GREATER = 3;
    public final static int TYPE_LESS = 4;
    public final static int TYPE_IN = 5;
    public final static int TYPE_FUZZY = 6;
    public final static int TYPE_AMOUNT = 7;
    
    /**
     * -1 means nothing has been chosen yet; obtain then falls through the switch and returns null.
     */
    public int type = -1;

    public String column = null;

    public Number numberValue = null;

    public String stringValue = null;

    public List listValue = null;

    public long amount = 0l;

    public ConstructorBuilder condition = null;

    public void whereEquals(String column, Number value) {
        // Only this overload also stores a DbEqualsCondition in condition; the other where methods
        // leave that field as it was.
        this.condition = new DbEqualsCondition(column, value);
        this.type = TYPE_EQUALS_NUMBER;
        this.column = column;
        this.numberValue = value;
    }

    public void whereGreater(String column, Number value) {
        this.type = TYPE_GREATER;
        this.column = column;
        this.numberValue = value;
    }

    public void whereLess(String column, Number value) {
        this.type = TYPE_LESS;
        this.column = column;
        this.numberValue = value;
    }

    public void whereEquals(String column, String value) {
        this.type = TYPE_EQUALS_STRING;
        this.column = column;
        this.stringValue = value;
    }

    public void whereFuzzy(String column, String value) {
        this.type = TYPE_FUZZY;
        this.column = column;
        this.stringValue = value;
    }

    public void whereIn(String column, List value) {
        this.type = TYPE_IN;
        this.column = column;
        this.listValue = value;
    }

    /**
     * Leaves column and the value fields untouched, since TYPE_AMOUNT uses only amount.
     */
    public void whereAmount(long amount) {
        this.type = TYPE_AMOUNT;
        this.amount = amount;
    }

    /**
     * Each call returns a new provider, but all of them share this builder's fields.
     */
    public ConstructorProvider build() {
        return new ConstructorProvider() {
            @Override
            public ConstructorProvider obtain(WhereConstructor constructor) {
                // Example: whereGreater("age", 18) followed by whereLess("age", 60) leaves type at
                // TYPE_LESS, so obtain calls only buildWhereLess("age", 60). Values left over from
                // earlier calls are ignored unless their type is the current one.
                switch (type) {
                    case TYPE_EQUALS_NUMBER:
                        return constructor.buildWhereEquals(column, numberValue);
                    case TYPE_EQUALS_STRING:
                        return constructor.buildWhereEquals(column, stringValue);
                    case TYPE_GREATER:
                        return constructor.buildWhereGreater(column, numberValue);
                    case TYPE_LESS:
                        return constructor.buildWhereLess(column, numberValue);
                    case TYPE_IN:
                        return constructor.buildWhereIn(column, listValue);
                    case TYPE_FUZZY:
                        return constructor.buildWhereFuzzy(column, stringValue);
                    case TYPE_AMOUNT:
                        return constructor.buildWhereAmount(amount);
                }
                return null;
            }
        };
    }
}
