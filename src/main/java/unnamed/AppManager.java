/*
 * Single-method access point to the current account's runtime parameters.
 */
package unnamed;

/**
 * 应用的账户管理入口：取得当前账户的运行参数。AccountManager 实现它。
 */
public interface AppManager {

    RuntimeParamHolder getRuntimeParamHolder();
}
