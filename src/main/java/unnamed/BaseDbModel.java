package unnamed;

/**
 * 存入统计数据库的数据模型的基类：每个子类一张表，实例字段为列(见 DBOperation)
 */
public abstract class BaseDbModel {
}
