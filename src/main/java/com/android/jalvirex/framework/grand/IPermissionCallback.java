package com.android.jalvirex.framework.grand;

import java.util.List;

/**
 * Results of one permission request; after a denial, needShowRationale may be called before
 * onDenied in the same result.
 */
public interface IPermissionCallback {
    /**
     * 允许
     */
    void onGrant();

    /**
     * 拒绝
     *
     * @param permissions
     */
    void onDenied(List<String> permissions);

    /**
     * 拒绝并且不再提醒
     *
     * @param permissions
     */
    void needShowRationale(List<String> permissions);
}
