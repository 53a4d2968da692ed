/*
 * Factory for per-field query conditions: equality, greater than, less than, fuzzy text match,
 * membership in a list, and an amount limit.
 */
package unnamed;

import java.util.List;

/**
 * 构造数据库查询条件
 */
public interface PreconditionBuilder {

    Precondition buildWhereEquals(String field, String value);
    Precondition buildWhereEquals(String field, Number value);
    Precondition buildWhereGreater(String field, Number value);
    Precondition buildWhereLess(String field, Number value);
    Precondition buildWhereFuzzy(String field, String text);
    /**
     * The list is raw, so its element type is not checked at compile time.
     */
    Precondition buildWhereIn(String field, List values);
    Precondition buildWhereAmount(long amount);
}
