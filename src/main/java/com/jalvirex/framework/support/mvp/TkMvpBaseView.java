package com.jalvirex.framework.support.mvp;

/**
 * TkMvpPresenter所持有View的公共接口
 */
public interface TkMvpBaseView {
}
