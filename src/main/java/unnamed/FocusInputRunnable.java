/*
 * A runnable that asks its view to take focus when run; a null view makes it do nothing, and the
 * owner argument is not kept.
 */
package unnamed;

import android.view.View;

/**
 * 投递到界面线程执行：让输入框取得焦点
 */
public class FocusInputRunnable implements Runnable {

    private final View view;

    /**
     * @param owner 投递这个任务的页面
     */
    public FocusInputRunnable(Object owner, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view != null) {
            view.requestFocus();
        }
    }
}
