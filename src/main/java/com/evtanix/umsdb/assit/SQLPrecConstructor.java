/*
 * Implements PreconditionBuilder by passing each builder call to the matching static SQLBuilder
 * method and returning its Precondition unchanged, so callers reach the SQL builder through the
 * interface. The compiler picks between the two buildWhereEquals overloads by the value's type: a
 * Number argument goes to the numeric form and a String to the text form.
 */
package com.evtanix.umsdb.assit;

import java.util.List;

import unnamed.Precondition;
import unnamed.PreconditionBuilder;

/**
 * SQL查询条件构造类
 */
public class SQLPrecConstructor implements PreconditionBuilder {

    @Override
    public Precondition buildWhereAmount(long amount) {
        return SQLBuilder.buildWhereAmount(amount);
    }

    @Override
    public Precondition buildWhereEquals(String field, Number value) {
        return SQLBuilder.buildWhereEquals(field, value);
    }

    @Override
    public Precondition buildWhereFuzzy(String field, String text) {
        return SQLBuilder.buildWhereFuzzy(field, text);
    }

    @Override
    public Precondition buildWhereGreater(String field, Number value) {
        return SQLBuilder.buildWhereGreater(field, value);
    }

    @Override
    public Precondition buildWhereIn(String field, List values) {
        return SQLBuilder.buildWhereIn(field, values);
    }

    @Override
    public Precondition buildWhereLess(String field, Number value) {
        return SQLBuilder.buildWhereLess(field, value);
    }

    @Override
    public Precondition buildWhereEquals(String field, String value) {
        return SQLBuilder.buildWhereEquals(field, value);
    }
}
