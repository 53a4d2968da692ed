/*
 * Carries the registering view, set at construction, and an email assigned afterwards.
 */
package unnamed;

import android.view.View;

/**
 * 邮箱注册成功后传给邮箱激活页面的参数：注册页面与注册的邮箱地址
 */
public class RegisterFinishArgs {

    /** 发起注册的邮箱注册页面 */
    public View mail;

    public String email;

    public RegisterFinishArgs(View mail) {
        this.mail = mail;
    }
}
