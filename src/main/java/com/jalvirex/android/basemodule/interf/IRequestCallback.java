/*
 * The caller implements this to receive an activity result together with the request code it
 * started with.
 */
package com.jalvirex.android.basemodule.interf;

import android.content.Intent;

/**
 * startActivityForResult 的结果回调
 */
public interface IRequestCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
