/*
 * Contract for one login view: show it for an account and login type, hide it, focus it, and react
 * to its removal.
 */
package unnamed;

/**
 * 委托登录组件中的一种登录视图（密码登录、指纹登录、绑定登录等）
 */
public interface LoginComponent {

    void showLoginComponentView(WeituoAccount2 account, int loginType);

    void hideLoginComponentView();

    void requestLoginComponentFocus();

    void onWeituoLoginComponentRemove();
}
