package unnamed;

/**
 * 行情账号登录状态的回调，同LoginStatusListener
 */
public interface LoginStatusCallback extends LoginStatusListener {
}
