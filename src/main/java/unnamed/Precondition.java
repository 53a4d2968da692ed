/*
 * A query condition that produces a concrete condition from a given builder.
 */
package unnamed;

/**
 * 数据库查询条件：由条件构造者生成具体的条件
 */
public interface Precondition {

    Precondition obtain(PreconditionBuilder builder);
}
