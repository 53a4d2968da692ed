/*
 * Generic view-building callback: execute just calls createView, and deliver just calls onSuccess.
 * Implementers supply createView, onSuccess and onError.
 */
package unnamed;

import android.app.Activity;

/**
 * 在指定 Activity(及其当时的主题)下创建视图的任务，结果交给 onSuccess，出错交给 onError。
 */
public interface ViewTask<T> {

    T createView(Activity activity);

    void onSuccess(T result);

    void onError(Throwable error);

    /** 执行任务：创建视图 */
    default T execute(Activity activity) {
        return createView(activity);
    }

    /** 交付结果 */
    default void deliver(T result) {
        onSuccess(result);
    }
}
