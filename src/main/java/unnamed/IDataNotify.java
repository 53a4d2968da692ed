package unnamed;

/**
 * 收到数据的通知
 */
public interface IDataNotify {
}
