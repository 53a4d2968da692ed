/*
 * Lets code that holds only this interface start activities, with or without a request code for a
 * result, through whatever implements it.
 */
package com.torvora.app.sjkh;

import android.content.Intent;

/**
 * 由承载开户页面的界面代为启动其它页面
 */
public interface IActivityStarter {
    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
