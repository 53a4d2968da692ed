package unnamed;

/**
 * 认证请求的回调
 */
public abstract class AuthCallback {

    /**认证成功*/
    public abstract void onAuthSuccess();

    /**
     * 认证返回需要注册或补充信息
     * @param code 返回码
     */
    public abstract void onRegister(int code, String arg1, String arg2, String arg3);

    /**需要提示用户时调用，默认不提示*/
    public void showTipDialog(String title, String message) {
    }
}
