package unnamed;

/**
 * 用户变化（认证成功后用户信息更新）的监听
 */
public interface UserChangeListener extends AuthProcessListener {
}
