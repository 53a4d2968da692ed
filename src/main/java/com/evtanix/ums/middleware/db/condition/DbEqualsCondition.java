/*
 * Equality condition on one column, built through the bound WhereConstructor. The Java constructor
 * used decides whether the Number or the String overload of buildWhereEquals is called.
 */
package com.evtanix.ums.middleware.db.condition;

import unnamed.ConstructorBuilder;
import unnamed.ConstructorProvider;
import unnamed.WhereConstructor;

public class DbEqualsCondition extends ConstructorBuilder {

    public String column = null;

    public Number value4Number = null;

    public String value4String = null;

    public boolean isNumber = false;

    public DbEqualsCondition(String column, Number value) {
        this.column = column;
        this.value4Number = value;
        isNumber = true;
    }

    public DbEqualsCondition(String column, String value) {
        this.column = column;
        this.value4String = value;
        isNumber = false;
    }

    @Override
    public ConstructorProvider build() {
        WhereConstructor constructor = getConstructor();
        // With no WhereConstructor bound there is nothing to build with, so null is returned.
        if (constructor == null) {
            return null;
        }
        // isNumber is fixed by the constructor, so new DbEqualsCondition("id", 5) takes the Number
        // branch.
        if(isNumber){
            return constructor.buildWhereEquals(column, value4Number);            
        }else{
            return constructor.buildWhereEquals(column, value4String);
        }
    }
}
