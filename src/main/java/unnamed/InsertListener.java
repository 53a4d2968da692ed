package unnamed;

/**
 * 数据库插入完成的回调
 */
public interface InsertListener {
}
