/*
 * Receives the result of a permission request: either a full grant or the list of permissions not
 * granted.
 */
package com.jalvirex.android.basemodule.permission;

import java.util.List;

/**
 * 权限申请结果
 */
public interface ICallback {

    void onGrant();

    void onDenied(List<String> permissions);
}
