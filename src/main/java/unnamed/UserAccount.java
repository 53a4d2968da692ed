/*
 * Gives each account its own RuntimeParamHolder, created with the object. The login check ignores
 * the account itself and asks the global runtime data manager.
 */
package unnamed;

/**
 * 一个交易账户，持有它在运行中的参数（RuntimeParamHolder）。
 */
public class UserAccount {

    private final RuntimeParamHolder paramHolder = new RuntimeParamHolder();

    public RuntimeParamHolder getParamHolder() {
        return paramHolder;
    }

    /**
     * 委托是否已登录
     */
    public boolean isLoggedIn() {
        return AppContext.getInstance().getRuntimeDataManager().isLoginState();
    }
}
