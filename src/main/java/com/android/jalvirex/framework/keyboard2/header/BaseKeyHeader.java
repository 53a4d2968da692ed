/*
 * Abstract base for keyboard header bars; the constructor builds the subclass's view once and
 * getView returns it.
 */
package com.android.jalvirex.framework.keyboard2.header;

import android.content.Context;
import android.view.View;

public abstract class BaseKeyHeader {

    public View parentView;

    public abstract int getHeight();

    public View getView() {
        return parentView;
    }

    public BaseKeyHeader(Context context) {
        // buildView runs here, before the subclass's field initializers and constructor body, so
        // it can rely only on its parameter, and any subclass field with an initializer is
        // assigned again afterwards.
        parentView = buildView(context);
    }

    public abstract View buildView(Context context);

}
