/*
 * Builds query conditions for a column by kind: equality on numbers or strings, greater or less
 * than a number, membership in a list, fuzzy matching, or an amount limit. Each call returns the
 * resulting ConstructorProvider.
 */
package unnamed;

import java.util.List;

/**
 * 拼接查询条件(where)的一方：每种条件各对应一个方法，返回拼好条件后的结果。
 */
public interface WhereConstructor {

    ConstructorProvider buildWhereEquals(String column, Number value);

    ConstructorProvider buildWhereEquals(String column, String value);

    ConstructorProvider buildWhereGreater(String column, Number value);

    ConstructorProvider buildWhereLess(String column, Number value);

    ConstructorProvider buildWhereIn(String column, List values);

    ConstructorProvider buildWhereFuzzy(String column, String value);

    ConstructorProvider buildWhereAmount(long amount);
}
