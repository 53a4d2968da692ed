package unnamed;

/**
 * 各种工厂的公共接口
 */
public interface IFactory {
}
