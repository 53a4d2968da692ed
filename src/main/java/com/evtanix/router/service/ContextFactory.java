/*
 * Builds services by reflection through a public constructor that takes a single Context, passing
 * the context this factory was created with.
 */
package com.evtanix.router.service;

import android.content.Context;

import androidx.annotation.NonNull;

import unnamed.ServiceFactory;

public class ContextFactory implements ServiceFactory {

    public final Context mContext;

    public ContextFactory(Context context) {
        mContext = context;
    }

    /**
     * Throws NoSuchMethodException when modelClass has no public (Context) constructor.
     */
    @NonNull
    @Override
    public <T> T create(@NonNull Class<T> modelClass) throws Exception {
        // 有参数,则尝试带有参数的初始化，参数是 Context 类型
        return modelClass.getConstructor(Context.class).newInstance(mContext);
    }
}
